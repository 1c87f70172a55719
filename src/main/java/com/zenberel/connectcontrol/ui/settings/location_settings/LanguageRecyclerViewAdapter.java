/*
 * Lists selectable languages with a checkmark on the current one. Names and Language values are
 * copied from a map into two parallel lists, and each row binds its pair together with this
 * adapter. A row click forwards the language to the handler, records it as current and rebinds
 * every row, so getIconDrawable redraws the checkmarks.
 */
package com.zenberel.connectcontrol.ui.settings.location_settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.enums.Language;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    private Context context;
    private Language currentLanguage;
    private TypedClickHandler<Language> clickHandler;
    private ArrayList<String> languageNames = new ArrayList<>();
    private ArrayList<Language> languages = new ArrayList<>();

    LanguageRecyclerViewAdapter(Context context, HashMap<String, Language> languageMap, TypedClickHandler<Language> clickHandler) {
        // For one unchanged HashMap, values() and keySet() iterate in the same order, so index i
        // of both lists refers to the same entry; that order is otherwise unspecified.
        this.languages.addAll(languageMap.values());
        this.languageNames.addAll(languageMap.keySet());
        this.context = context;
        this.clickHandler = clickHandler;
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_location_language_mapping, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        String languageName = languageNames.get(position);
        Language language = languages.get(position);

        holder.getBinding().setVariable(BR.language, language);
        holder.getBinding().setVariable(BR.adapter, this);
        holder.getBinding().setVariable(BR.languageName, languageName);

        // The cast gives the lambda a target type, since setVariable takes a plain Object.
        holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Language>) clickedLanguage -> {
            clickHandler.onClick(clickedLanguage);
            currentLanguage = clickedLanguage;
            // Every row is rebound because the row that was checked before must also switch back
            // to unchecked.
            notifyDataSetChanged();
        });

        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() { return languageNames.size(); }

    /**
     * Checked only when a current language is set and equals this one; with none set, every row
     * shows unchecked.
     */
    public Drawable getIconDrawable(Language language) {
        if ((currentLanguage != null) && (language.equals(currentLanguage))) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_checkmark_checked, null);
        } else {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_checkmark_unchecked, null);
        }
    }

    /**
     * Does not refresh rows; set it before the list binds, or notify afterwards.
     */
    void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
    }
}
