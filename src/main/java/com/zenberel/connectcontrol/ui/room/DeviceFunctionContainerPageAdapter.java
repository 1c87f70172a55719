/*
 * Lists a room's devices that have at least one runnable property definition for the current
 * gateway, one row per device, and fills each row with a horizontal DeviceFunctionsAdapter for
 * that device. getItemCount and onBindViewHolder apply the same filter to room.devices, so row n
 * is the n-th qualifying device in list order.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

public class DeviceFunctionContainerPageAdapter extends RecyclerView.Adapter<DatabindViewHolder> {
    Context context;

    Room room;

    public DeviceFunctionContainerPageAdapter(Context context, Room room) {
        this.context = context;
        this.room = room;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_devicefunction_container, parent, false);
        // Replaces the constructor's context with the parent's on every create, so later binds and
        // the nested adapters use the RecyclerView's context.
        this.context = parent.getContext();
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DatabindViewHolder holder, int position) {
        // Re-runs the count's filter and skips position matches, so row 2 is the third qualifying
        // device. If the devices or current gateway change between the count and this call, the
        // result can be empty and the row keeps whatever it showed before.
        Optional<Device> device = Stream.of(room.devices).filter(d -> !d.runnablePropertyDefinitions(Model.Static.getInstance().getCurrentGateway().getValue()).isEmpty()).skip(position).findFirst();
        if (device.isPresent()) {
            // variable 43: device name
            holder.getBinding().setVariable(BR.deviceName, DeviceNameUtil.getDeviceTypeName(context, device.get()));

            RecyclerView deviceFunctions = holder.itemView.findViewById(R.id.deviceFunctionsRecyclerView);
            if (deviceFunctions != null && device.get() != null && Model.Static.getInstance().getCurrentGateway().getValue() != null && device.get() != null) {
                // A new functions adapter is built on every bind, so a reused row never keeps the
                // previous device's function list.
                deviceFunctions.setAdapter(new DeviceFunctionsAdapter(context, Model.Static.getInstance().getCurrentGateway().getValue(), device.get()));
                LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                deviceFunctions.setLayoutManager(llm);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (int) Stream.of(room.devices).filter(d -> !d.runnablePropertyDefinitions(Model.Static.getInstance().getCurrentGateway().getValue()).isEmpty()).count();
    }
}
