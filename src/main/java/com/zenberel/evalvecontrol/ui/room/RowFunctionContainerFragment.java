/*
 * Shows the functions of a single device. onCreate reads a deviceId argument and searches every
 * write result in the current installation model for a device with that id. onCreateView then
 * inflates the data-bound layout, fills the recycler view with a DeviceFunctionAdapter and
 * attaches a view model for the device. The device field carries the result from onCreate to
 * onCreateView. If the installation is null or no id matches, the view is returned without adapter
 * or view model.
 */
package com.zenberel.evalvecontrol.ui.room;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.databinding.RowFunctionContainerBinding;
import com.zenberel.evalvecontrol.viewmodel.AgentViewModelFactory;

public class RowFunctionContainerFragment extends Fragment {
    RowFunctionContainerBinding binding;
    /**
     * Set only in onCreate when a device with the requested id is found, and null otherwise.
     */
    Device device;

    @BindView(R.id.deviceFunctionsRecyclerView)
    RecyclerView deviceFunctionsRecyclerView;

    @Override // android.support.v4.app.Fragment
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        this.binding = RowFunctionContainerBinding.inflate(inflater, container, false);
        // Binding the annotated fields against the data binding root makes the recycler view
        // lookup use the same inflated tree that is returned.
        ButterKnife.bind(this, this.binding.getRoot());
        if (this.device != null && AgentHolder.AgentProvider.getInstance().installation().getValue() != null && this.device != null) {
            this.deviceFunctionsRecyclerView.setAdapter(new DeviceFunctionAdapter(getContext(), (Installation) AgentHolder.AgentProvider.getInstance().installation().getValue(), this.device));
        }
        if (this.device != null) {
            this.binding.setViewModel(AgentViewModelFactory.create(getContext(), this.device));
        }
        return this.binding.getRoot();
    }

    @Override // android.support.v4.app.Fragment
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment needs an arguments bundle. An absent deviceId key reads as 0 and is then
        // matched like any other id.
        final int deviceId = getArguments().getInt("deviceId", 0);
        // Looks up the device with the given id across all entries of the installation
        Installation installation = (Installation) AgentHolder.AgentProvider.getInstance().installation().getValue();
        if (installation == null) {
            return;
        }
        // findFirst returns the first match in write-result order. If the same id appears in more
        // than one write result, the earliest one wins.
        Optional<Device> match = Stream.of(installation.getModel().getWriteResults())
                .flatMap(writeResult -> devicesOf(writeResult))
                .filter(device -> hasDeviceId(deviceId, device))
                .findFirst();
        if (match.isPresent()) {
            this.device = match.get();
        }
    }

    private static Stream<Device> devicesOf(WriteResult writeResult) {
        return Stream.of(writeResult.devices);
    }

    private static boolean hasDeviceId(int deviceId, Device device) {
        return device.id == deviceId;
    }
}
