/*
 * Feeds a list of selection values into a RecyclerView, one row_spinner_selection row per value,
 * and lets the list be swapped or read through the IRecyclerViewAdapterValues methods.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinitionSelectionValue;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.RowSpinnerSelectionBinding;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.IRecyclerViewAdapterValues;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.util.List;

public class SelectionRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements IRecyclerViewAdapterValues<DevicePropertyDefinitionSelectionValue> {

    private List<DevicePropertyDefinitionSelectionValue> values;
    private Context context;

    public SelectionRecyclerViewAdapter(Context context, List<DevicePropertyDefinitionSelectionValue> values) {
        this.context = context;
        this.values = values;
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.row_spinner_selection, parent, false);
        return new DatabindViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        // The cast relies on the holder wrapping the row_spinner_selection binding that
        // onCreateViewHolder inflates.
        RowSpinnerSelectionBinding binding = (RowSpinnerSelectionBinding) holder.getBinding();
        // The key is resolved to a localized string and used as a format pattern, with the entry's
        // value as its argument: for a resolved pattern containing %s and a value of 3, the title
        // shows the pattern with 3 in that place.
        binding.setTitle(String.format(StringResolver.getString(new LocalizedString(values.get(position).key), context), values.get(position).value));
        // Applies the new title immediately instead of waiting for the next frame.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public void setValues(List<DevicePropertyDefinitionSelectionValue> values) {
        // Only the reference is replaced; getItemCount, binding and values() all read the new list
        // from then on.
        this.values = values;
    }

    @Override
    public List<DevicePropertyDefinitionSelectionValue> values() {
        return values;
    }
}
