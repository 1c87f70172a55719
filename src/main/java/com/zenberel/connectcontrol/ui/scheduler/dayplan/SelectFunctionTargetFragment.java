/*
 * Shows a page titled "Add function for" that lists the given rooms and their devices in a
 * vertical RecyclerView and passes the user's choice to the supplied callback. The rooms and
 * callback are handed straight to a SelectFunctionTargetRecyclerAdapter, which does the listing
 * and the click handling.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.zenberel.connectcontrol.databinding.FragmentSelectFunctionTargetBinding;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;

import java.util.List;

public class SelectFunctionTargetFragment extends BasePageFragment {

    /**
     * Receives the result of the page. In roomDeviceSelected a null device means the room entry
     * itself was chosen, and a system function is reported as Room.zeroRoom with no device.
     */
    public interface ISelectFunctionTargetCallback {
        void cancelled();

        void roomDeviceSelected(Room room, Device device);

    }
    private FragmentSelectFunctionTargetBinding binding;
    private List<Room> rooms;
    private ISelectFunctionTargetCallback callback;

    /**
     * Sets rooms and callback directly on the fields rather than in an argument Bundle;
     * onCreateView reads both when it builds the adapter.
     */
    public static SelectFunctionTargetFragment newInstance(List<Room> availableRooms, ISelectFunctionTargetCallback callback) {
        SelectFunctionTargetFragment fragment = new SelectFunctionTargetFragment();
        fragment.rooms = availableRooms;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = FragmentSelectFunctionTargetBinding.inflate(inflater,container,false);
        binding.selectTargetRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.selectTargetRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        setHasOptionsMenu(true);

        // The adapter takes the RecyclerView too, so it can turn a clicked view back into its
        // adapter position.
        binding.selectTargetRecyclerView.setAdapter(new SelectFunctionTargetRecyclerAdapter(getContext(),rooms,binding.selectTargetRecyclerView, callback));
        return binding.getRoot();
    }

    @Override public void clearBinding() {
        binding = null;
    }



    /**
     * Nothing to refresh here; the adapter reads the current gateway itself whenever it counts,
     * binds or handles a click.
     */
    @Override protected void currentGatewayChanged(Gateway gateway) {
    }

    @Override public String getTitle(Context context) {
        return  ("Add function for");
    }
}
