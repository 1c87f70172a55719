/*
 * Lists numeric values as data-bound rows, each showing the value divided by a multiplier in a
 * timer-remaining format. setValues must run before the list is shown, because getItemCount and
 * binding both read the list it stores.
 */
package com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.RowSpinnerTemperatureBinding;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements IRecyclerViewAdapterValues<Double> {

    private ArrayList<Double> temperatureValues;
    /**
     * Divisor applied to each stored value before display.
     */
    private int valueMultiply;
    private Context context;


    public NumberRecyclerViewAdapter(Context context, int valueMultiply) {
        this.context = context;
        this.temperatureValues = temperatureValues;
        this.valueMultiply = valueMultiply;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.row_spinner_temperature, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder databindViewHolder, int position) {
        RowSpinnerTemperatureBinding binding = (RowSpinnerTemperatureBinding) databindViewHolder.getBinding();
        // Fixes each row at 54 dp, converted to pixels for this context.
        binding.setLayoutHeight(UIUtils.convertDpToPixel(54, context));
        // The quotient is truncated toward zero; for example, 90.0 with a multiplier of 60 shows
        // 1.
        binding.setTitle(String.format(context.getString(R.string.Format_timerRemaining), (int) (temperatureValues.get(position) / valueMultiply)));
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return temperatureValues.size();
    }

    @Override
    public void setValues(List<Double> values) {
        // Stores a copy, so later changes to the caller's list are not seen. values() returns this
        // copy itself, and no notify is sent here.
        this.temperatureValues = new ArrayList<Double>(values);
    }

    @Override
    public List<Double> values() {
        return temperatureValues;
    }
}
