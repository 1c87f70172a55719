/*
 * Supplies the rows of a temperature picker. Each row shows one value from the given list, divided
 * by valueMultiply and localized, at a height of 46 dp or 54 dp. When the customer feature and
 * temperatureColors allow it, the row is also coloured by temperature. The three constructors
 * chain toward the four-argument one, and the list can be replaced in place or read through
 * IRecyclerViewAdapterValues.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.RowSpinnerTemperatureBinding;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.IRecyclerViewAdapterValues;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.CustomerFeatures;

import java.util.ArrayList;
import java.util.List;

public class TemperatureRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements IRecyclerViewAdapterValues<Double> {

    private Context context;
    private ArrayList<Double> temperatureValues;
    /**
     * Divisor applied to each stored value before display; 1 shows values unchanged.
     */
    private int valueMultiply;
    /**
     * When true, rows are 46 dp high instead of 54 dp.
     */
    private boolean smallerLabels;

    public TemperatureRecyclerViewAdapter(Context context, ArrayList<Double> temperatureValues, boolean smallerLabels, int valueMultiply) {
        this.context = context;
        this.temperatureValues = temperatureValues;
        this.valueMultiply = valueMultiply;
        this.smallerLabels = smallerLabels;
    }

    /**
     * The only constructor that changes temperatureColors; it assigns after the chained
     * constructors have finished.
     */
    public TemperatureRecyclerViewAdapter(Context context, ArrayList<Double> temperatureValues, int valueMultiply, boolean temperatureColors) {
        this(context, temperatureValues, valueMultiply);
        this.temperatureColors = temperatureColors;
    }

    public TemperatureRecyclerViewAdapter(Context context, ArrayList<Double> temperatureValues, int valueMultiply) {
        this(context, temperatureValues, false, valueMultiply);
    }

    /**
     * The initializer runs inside the constructor that calls super, before any constructor body in
     * the this(...) chain, so true is set first and only the constructor taking temperatureColors
     * overrides it.
     */
    private boolean temperatureColors = true;

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.row_spinner_temperature, parent, false);
        return new DatabindViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        RowSpinnerTemperatureBinding binding = (RowSpinnerTemperatureBinding)holder.getBinding();

        if (smallerLabels) {
            binding.setLayoutHeight(UIUtils.convertDpToPixel(46.0f, context));
        }
        else {
            binding.setLayoutHeight(UIUtils.convertDpToPixel(54.0f, context));
        }

        double value = temperatureValues.get(position);
        binding.setTitle(LocaleUnitString.getLocalizedTemperature(context, value / valueMultiply));

        if (temperatureValues != null && CustomerFeatures.showTemperatureEcoColor() && context != null && temperatureColors) {
            // The color is computed from the displayed value (value / valueMultiply) times 10; 21.5
            // becomes 215.
            binding.rowSpinnerTitle.setTextColor(ColorZehnder.getTemperatureColor(context, value / valueMultiply * 10.0f));
        }

        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return temperatureValues.size();
    }

    @Override
    public void setValues(List<Double> values) {
        // Empties and refills the same list object passed to the constructor, so the caller's list
        // changes with it and values() keeps returning that object.
        temperatureValues.clear();
        temperatureValues.addAll(values);
    }

    @Override
    public List<Double> values() {
        return temperatureValues;
    }

}
