// Stand-in for hbb20 android-country-picker, which no registry serves: a view that shows the
// chosen country and lets the user pick another from a list.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hbb20.countrypicker.datagenerator.CPFileReader;
import com.hbb20.countrypicker.models.CPCountry;

import java.util.List;

/**
 * Shows the selected country's name, or the placeholder "Country" while none is selected. A tap
 * opens a dialog listing the countries of CPFileReader by name; choosing one selects it.
 */
public class CountryPickerView extends TextView {

    private static final String PLACEHOLDER = "Country";

    @Nullable
    private CPCountry selectedCountry;

    public CountryPickerView(Context context) {
        this(context, null);
    }

    public CountryPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountryPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(v -> showPicker());
        showSelection();
    }

    /** The selected country, or null while none is selected. */
    @Nullable
    public CPCountry getSelectedCountry() {
        return selectedCountry;
    }

    /** Selects country (null clears the selection) and shows it. */
    public void setSelectedCountry(@Nullable CPCountry country) {
        selectedCountry = country;
        showSelection();
    }

    private void showSelection() {
        if (selectedCountry != null) {
            setText(selectedCountry.getName());
        } else {
            setText(PLACEHOLDER);
        }
    }

    private void showPicker() {
        final List<CPCountry> countries =
                CPFileReader.INSTANCE.readMasterDataFromFiles(getContext()).getCountryList();
        String[] names = new String[countries.size()];
        int checked = -1;
        for (int i = 0; i < countries.size(); i++) {
            CPCountry country = countries.get(i);
            names[i] = country.getName();
            if (selectedCountry != null && country.getAlpha2().equals(selectedCountry.getAlpha2())) {
                checked = i;
            }
        }
        new AlertDialog.Builder(getContext())
                .setTitle(PLACEHOLDER)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    setSelectedCountry(countries.get(which));
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
