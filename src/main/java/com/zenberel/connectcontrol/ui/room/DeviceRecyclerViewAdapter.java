/*
 * Shows a fixed list of devices, one row each with the device's type name and image, a horizontal
 * list of its functions, and whether it has settings. With a current gateway, the row gets a new
 * DeviceFunctionsAdapter and a tap on its container reports the device to the
 * IOnDeviceInteractionListener. Without one, the functions list and tap handling are cleared, so a
 * reused row keeps neither from an earlier device.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

import java.util.List;

public class DeviceRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    /**
     * Held by reference, so count and positions follow whatever the caller's list holds.
     */
    private final List<Device> mDevices;
    private final IOnDeviceInteractionListener mDeviceListener;
    private final Context mContext;

    public DeviceRecyclerViewAdapter(List<Device> devices, IOnDeviceInteractionListener mDeviceListener, Context context) {
        this.mDevices = devices;
        this.mContext = context;
        this.mDeviceListener = mDeviceListener;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_room_temperature_functiondevice, parent, false);

        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DatabindViewHolder holder, int position) {
        final Device device = mDevices.get(position);

        // variable 43: device name, variable 42: device drawable
        holder.getBinding().setVariable(BR.deviceName, DeviceNameUtil.getDeviceTypeName(mContext, device));
        holder.getBinding().setVariable(BR.deviceImage, DeviceNameUtil.getDeviceTypeDrawable(mContext, device));

        // Set recycler view for functions
        RecyclerView deviceFunctions = holder.itemView.findViewById(R.id.deviceFunctionsRecyclerView);
        // A new functions adapter per bind, created only when a current gateway exists.
        if (deviceFunctions != null && device != null && Model.Static.getInstance().getCurrentGateway().getValue() != null && device != null) {
            deviceFunctions.setAdapter(new DeviceFunctionsAdapter(mContext, Model.Static.getInstance().getCurrentGateway().getValue(), device));
            LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            deviceFunctions.setLayoutManager(llm);

            // Let view react on device interaction
            View container = holder.itemView.findViewById(R.id.container);
            // The tap reports the device captured for this bind, not the position.
            container.setOnClickListener(v -> mDeviceListener.onDeviceInteraction(device));
        } else if (deviceFunctions != null) {
            // Clears state a reused row may carry from a device bound while a gateway was
            // available.
            deviceFunctions.setAdapter(null);
            View container = holder.itemView.findViewById(R.id.container);
            container.setOnClickListener(null);
            container.setClickable(false);
        }

        // Read again here, so the settings flag reflects the gateway at bind time.
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // variable 44: whether the device is configurable
        if (currentGateway != null) {
            // True when any of the device's property definitions for this gateway is configurable;
            // with none, or with no gateway, settings show as unavailable.
            boolean isDeviceConfigurable = Stream.of(device.devicePropertyDefinitions(currentGateway)).filter(property -> property.configurable).count() > 0;
            holder.getBinding().setVariable(BR.deviceSettingsAvailable, isDeviceConfigurable);
        } else
            holder.getBinding().setVariable(BR.deviceSettingsAvailable, false);
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }
}
