/*
 * Shows the function controls of one device inside a row. newInstance stores the device id in the
 * fragment arguments, onCreate looks that id up across every room of the current gateway, and
 * onCreateView builds the view from the result. The framework calls onCreate before onCreateView,
 * so the device field is already resolved when the layout is inflated. When no gateway is current
 * or no device matches, device stays null and the row is inflated with neither a functions adapter
 * nor a name.
 */
package com.zenberel.connectcontrol.ui.room;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.zenberel.connectcontrol.databinding.RowDevicefunctionContainerBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

public class RowFunctionContainerFragment extends Fragment {
    RowDevicefunctionContainerBinding binding;
    /**
     * Resolved in onCreate; null when no device of the current gateway has the requested id.
     */
    Device device;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = RowDevicefunctionContainerBinding.inflate(inflater, container, false);

        if (device != null && Model.Static.getInstance().getCurrentGateway().getValue() != null) {
            if (device != null) {
                binding.deviceFunctionsRecyclerView.setAdapter(new DeviceFunctionsAdapter(getContext(), Model.Static.getInstance().getCurrentGateway().getValue(), device));
            }
        }

        if (device != null) {
            binding.setDeviceName(DeviceNameUtil.getDeviceTypeName(getContext(), device));
        }

        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument reads as id 0, which then goes through the same lookup as any other
        // id.
        int deviceId = getArguments().getInt("deviceId", 0);
        // Get the device object
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway == null) {
            return;
        }
        // Flattens the device lists of all rooms and keeps the first device whose id matches, so
        // when two rooms list the same id the device from the earlier room wins.
        Optional<Device> findDevice = Stream.of(gateway.getModel().getRooms()).flatMap(room -> Stream.of(room.devices)).filter(device -> device.id == deviceId).findFirst();
        if (findDevice.isPresent()) {
            device = findDevice.get();
        }
    }

    /**
     * The framework keeps fragment arguments when the fragment is recreated, so onCreate can find
     * the device again from the id alone.
     */
    public static RowFunctionContainerFragment newInstance(int deviceId) {
        RowFunctionContainerFragment fragment = new RowFunctionContainerFragment();
        Bundle args = new Bundle();
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }
}
