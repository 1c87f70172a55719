/*
 * Shows rooms as section headers, each followed by one row per device, in a flat RecyclerView
 * list. Every adapter position is mapped back to a (section, row) pair by scanning the sections,
 * and row -1 marks a header. Binding and click handling both use that mapping. Rows that are
 * clicked go back through this adapter as the click handler. A click reaches the callback only for
 * a device that is newly added or not coupled to the cloud.
 */
package com.zenberel.connectcontrol.ui.deviceproductserial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class DeviceProductSerialOverviewRecyclerAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements TypedClickHandler<Integer> {

    private Context mContext;
    private RecyclerView mRecyclerView;
    IDeviceProductSerialOverviewRecyclerAdapterCallback callback;
    private Gateway gateway;

    /**
     * One entry per section. The first value is the room, which gives the section title and row
     * count. The second value is the device list that rows are bound from.
     */
    private List<Pair<Room,List<Device>>> roomDevices = new ArrayList<>();

    DeviceProductSerialOverviewRecyclerAdapter(Context context, List<Pair<Room,List<Device>>> roomsDevices, RecyclerView recyclerView, IDeviceProductSerialOverviewRecyclerAdapterCallback callback) {
        this.mContext = context;
        this.gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        this.roomDevices = roomsDevices;
        this.mRecyclerView = recyclerView;
        this.callback = callback;

        this.gateway = Model.Static.getInstance().getCurrentGateway().getValue();
    }

    private int numberOfSections() {
        return roomDevices.size();
    }

    /**
     * The row count is read from the room's own device list, not from the pair's second value.
     */
    private int numberOfRowsInSection(int i) {
        return roomDevices.get(i).component1().devices.size();
    }

    private String titleForSection(int i) {
        return roomDevices.get(i).component1().roomName.getValue();
    }

    /**
     * An item of -1 binds a header with only the room name as its title. Any other item binds a
     * device row. The row gets this adapter as its rowSelected handler and the raw adapter
     * position, so a tap comes back into onClick, which maps the position again.
     */
    public void bindViewHolderForSectionRow(DatabindViewHolder holder, int section, int item, int clickPosition) {

        if (item == -1) {
            holder.getBinding().setVariable( BR.title, titleForSection(section));
        } else {
            Device device = roomDevices.get(section).component2().get(item);
            holder.getBinding().setVariable( BR.context, mContext);

            holder.getBinding().setVariable( BR.icon, DeviceNameUtil.getDeviceTypeDrawable(mContext, device));
            holder.getBinding().setVariable( BR.title, DeviceNameUtil.getDeviceTypeName(mContext, device));

            holder.getBinding().setVariable( BR.serial, mContext.getString(R.string.PairingAgent_serialNumber, device.serial));

            holder.getBinding().setVariable( BR.rowSelected, this);
            holder.getBinding().setVariable( BR.position, clickPosition);

            // The callback decides both cloud-coupling and new-device state. The same checks gate
            // clicks in onClick.
            boolean coupledToCloud = callback.deviceCoupledToCloud(device);
            holder.getBinding().setVariable( BR.isConnectedToCloud, coupledToCloud);
            holder.getBinding().setVariable( BR.isNewAdded, callback.isNewlyAddedDevice(device));
        }
    }

    @Override
    public void onBindViewHolder(final DatabindViewHolder holder, int position) {
        Pair<Integer,Integer> sectionRow = sectionRowForPosition(position);
        bindViewHolderForSectionRow(holder, sectionRow.component1(), sectionRow.component2(), position);
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        if (viewType == VIEWTYPE_DEVICES) {
            View deviceView = LayoutInflater.from(mContext).inflate(getDeviceLayoutId(), parent, false);
            return new DatabindViewHolder(deviceView);
        } else {
            View headerView = LayoutInflater.from(mContext).inflate(getSectionLayoutId(), parent, false);
            return new DatabindViewHolder(headerView);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        int row = sectionRowForPosition(position).getSecond();
        // A row of -1 means the position is a section header. Any other row is a device.
        return (row == ROW_HEADER) ? VIEWTYPE_HEADER : VIEWTYPE_DEVICES;
    }

    // No index is kept, so the sections are scanned to map a position to (section, row)
    private Pair<Integer,Integer> sectionRowForPosition(int position) {
        // positionIndex is the adapter position where the current section's header sits. Each
        // skipped section adds 1 for its header plus its row count. For sections of 2 and 3 rows,
        // position 4 skips section 0 (positionIndex becomes 3), then 4-3=1 < 4 gives row 0 of
        // section 1. Position 3 gives row -1, its header.
        int positionIndex = 0;
        int sectionIndex = 0;
        int rowIndex = 0;
        boolean found = false;

        for (int section = 0; section < numberOfSections() && !found; section++) {
            int numberOfRowsInSection = numberOfRowsInSection(section);
            if (numberOfRowsInSection > 0) {
                if ((position - positionIndex) < (numberOfRowsInSection + 1)) {
                    found = true;
                    rowIndex = position - positionIndex - 1;
                } else {
                    positionIndex++;
                    sectionIndex++;
                    positionIndex += numberOfRowsInSection;
                }
            } else {
                if ((position - positionIndex) == 0) {
                    found = true;
                    rowIndex = -1;
                } else {
                    positionIndex++;
                    sectionIndex++;
                }
            }
        }

        if (found) {
            return new Pair<>(sectionIndex, rowIndex);
        }

        // Reached only when the position is at or past the total from getItemCount.
        return null;
    }

    @Override
    public int getItemCount() {
        // One position per section header plus one per row. Sections of 2 and 3 rows give 2+2+3 =
        // 7.
        int count = numberOfSections();
        for (int section = 0; section < numberOfSections(); section++) {
            count += numberOfRowsInSection(section);
        }
        return count;
    }

    @Override
    public void onClick(Integer position) {
        Pair<Integer,Integer> sr = sectionRowForPosition(position);
        // Header taps, with row -1, do nothing.
        if (sr.component2() > ROW_HEADER) {
            Room room = roomDevices.get(sr.getFirst()).component1();
            Device device = roomDevices.get(sr.getFirst()).component1().devices.get(sr.component2());

            boolean recentlyDeviceAdded = callback.isNewlyAddedDevice(device);
            boolean coupledToCloud = callback.deviceCoupledToCloud(device);

            if (recentlyDeviceAdded || !coupledToCloud) {
                callback.roomDeviceSelected(room, device);
            }
        }
    }

    /**
     * Implemented by the owner of the list. The adapter calls it to style rows and to decide
     * whether a tap is passed on.
     */
    public interface IDeviceProductSerialOverviewRecyclerAdapterCallback {
        // Normal case - user has selected one
        void roomDeviceSelected(Room room, Device device);
        // Cancelled - user hasn't selected one...
        void cancelled();

        boolean isNewlyAddedDevice(Device device);
        boolean deviceCoupledToCloud(Device device);
    }

    private int getDeviceLayoutId() {
        return R.layout.row_deviceproductserial_device;
    }

    private int getSectionLayoutId() {
        return R.layout.row_deviceproductserial_room_sectionheader;
    }

    /**
     * The view types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int VIEWTYPE_HEADER = 1;
    private static final int VIEWTYPE_DEVICES = 0;

    private static final int ROW_HEADER = -1;

}
