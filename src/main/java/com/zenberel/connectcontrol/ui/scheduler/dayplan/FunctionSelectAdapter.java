/*
 * Shows the offered function modes as data-bound rows and keeps track of one selected mode. Each
 * row gets the adapter itself as its click handler, so a click updates the selection, reports it
 * through IFunctionModeSelected and redraws all rows. Only the row whose mode matches the
 * selection by reference gets the selected icon.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.utils.IconUtils;

import java.util.ArrayList;
import java.util.List;

class FunctionSelectAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements TypedClickHandler<FunctionMode> {

    private List<FunctionMode> functionModes = new ArrayList<>();
    private IFunctionModeSelected callback;
    /**
     * May be null or a mode not in functionModes, in which case no row shows as selected.
     */
    private FunctionMode selection;
    private Context context;
    private Device device;

    interface IFunctionModeSelected {
        void functionModeSelected(FunctionMode functionMode);
    }

    public FunctionSelectAdapter(
        List<FunctionMode> functionModes,
        FunctionMode selectedFunctionMode,
        Device device,
        IFunctionModeSelected callback) {
        this.functionModes = functionModes;
        this.callback = callback;
        this.selection = selectedFunctionMode;
        this.device = device;
    }

    public void setDevice(Device device) {
        this.device = device;
        notifyDataSetChanged();
    }

    public FunctionMode getSelection() {
        return this.selection;
    }

    public void setSelection(FunctionMode selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    /**
     * The selection changes only when a callback is set. It is updated before the callback runs,
     * so a listener that compares getSelection with the new mode sees them equal.
     */
    @Override
    public void onClick(FunctionMode item) {
        if (callback != null) {
            selection = item;
            callback.functionModeSelected(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_selectfunction, parent, false);
        // Kept for loading icons in onBindViewHolder, which always runs after at least one view
        // holder has been created.
        this.context = parent.getContext();

        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {
        // Needs a current gateway for the localized names and icons.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        holder.getBinding().setVariable(BR.functionName, functionModes.get(position).localizedString(gateway.platformDelegate));
        holder.getBinding().setVariable(BR.functionSelected, this);
        holder.getBinding().setVariable(BR.functionMode, functionModes.get(position));

        Drawable icon = IconUtils.INSTANCE.functionModeIcon(context.getResources(), functionModes.get(position),
                (selection == functionModes.get(position)), gateway);
        holder.getBinding().setVariable(BR.icon, icon);
    }

    @Override
    public int getItemCount() {
        return functionModes.size();
    }
}
