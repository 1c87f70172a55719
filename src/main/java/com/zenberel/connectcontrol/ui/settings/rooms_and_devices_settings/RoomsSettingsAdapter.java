/*
 * Lists rooms in a RecyclerView, binds each row through data binding, and tracks a multi-selection
 * toggled by long presses and by taps once any room is selected. Each bind subscribes the row to
 * its room's device list and, through that, to every device's errors, so the row's warning,
 * connection-lost and low-battery flags follow live changes. Subscriptions are kept per room in
 * two bags, and a map from room to holder makes a recycled holder stop following the room it
 * showed before. clearSubscriptions ends all of them but keeps the bags and maps.
 */
package com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.rx.ObservableList;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedActionModeClickHandler;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;

public class RoomsSettingsAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    private ArrayList<Room> rooms;
    private ArrayList<Room> selectedRooms = new ArrayList<>();
    private Context context;
    private TypedClickHandler<Room> clickHandler;
    private TypedActionModeClickHandler<Room> longPressRoomClickHandler;
    /**
     * Per room, the subscription to the room's device-list events; when the same room is bound
     * again the bag is cleared and reused, not replaced.
     */
    private Map<Room, CompositeSubscription> roomDevicesSubscriptionBag = new HashMap<>();
    /**
     * Per room, one subscription per device on that device's errors; the whole bag is cleared and
     * refilled each time the room's device list emits.
     */
    private Map<Room, CompositeSubscription> deviceErrorsSubscriptionBags = new HashMap<>();
    /**
     * Which holder currently shows each room; binding removes every other entry for the holder
     * being bound, so a holder sits under at most one room.
     */
    private Map<Room, DatabindViewHolder> roomHolders = new HashMap<>();

    private static String TAG = "RoomsSettingsAdapter";

    RoomsSettingsAdapter(Context context, TypedClickHandler<Room> clickHandler, TypedActionModeClickHandler<Room> longPressRoomClickHandler) {
        this.context = context;
        this.longPressRoomClickHandler = longPressRoomClickHandler;
        this.clickHandler = clickHandler;

        rooms = new ArrayList<>();
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room_settings, parent, false);
        return new DatabindViewHolder(v);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {

        final Room room = rooms.get(position);

        // A long press always toggles the room's selection before handing the room and view to the
        // action-mode handler, and it consumes the event.
        holder.itemView.setOnLongClickListener(view -> {

            addSelected(room);
            longPressRoomClickHandler.onClick(room, view);

            return true;
        });

        holder.getBinding().setVariable(BR.selected, containsSelected(room));
        holder.getBinding().setVariable(BR.room, room);
        holder.getBinding().setVariable(BR.roomsAdapter, RoomsSettingsAdapter.this);
        holder.getBinding().setVariable(BR.context, context);
        // Once a selection exists, a tap toggles this row's room as well; with nothing selected
        // the tap only reaches clickHandler.
        holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Room>) clickedRoom -> {

            if (!selectedRooms.isEmpty()) {
                addSelected(room);
            }

            clickHandler.onClick(clickedRoom);
        });


        // A holder bound to a different room stops following the room it showed before.
        Iterator<Map.Entry<Room, DatabindViewHolder>> holderIterator = roomHolders.entrySet().iterator();
        while (holderIterator.hasNext()) {
            Map.Entry<Room, DatabindViewHolder> entry = holderIterator.next();
            if (entry.getValue() == holder && !entry.getKey().equals(room)) {
                if (roomDevicesSubscriptionBag.containsKey(entry.getKey())) {
                    roomDevicesSubscriptionBag.get(entry.getKey()).clear();
                }
                if (deviceErrorsSubscriptionBags.containsKey(entry.getKey())) {
                    deviceErrorsSubscriptionBags.get(entry.getKey()).clear();
                }
                holderIterator.remove();
            }
        }
        // Recorded after the cleanup loop, so the loop never removes the entry for the room being
        // bound now.
        roomHolders.put(room, holder);

        // Clearing the old subscription before adding a new one keeps a room bound twice from
        // updating rows through two streams.
        if (roomDevicesSubscriptionBag.containsKey(room)) {
            roomDevicesSubscriptionBag.get(room).clear();
        } else {
            roomDevicesSubscriptionBag.put(room, new CompositeSubscription());
        }

        // Each device-list event drops the per-device error subscriptions and subscribes again to
        // the current devices, so added or removed devices are picked up.
        roomDevicesSubscriptionBag.get(room).add(room.devices.getObservable().observeOn(mainThread()).subscribe(event -> {
            if (deviceErrorsSubscriptionBags.containsKey(room)) {
                deviceErrorsSubscriptionBags.get(room).clear();
            } else {
                deviceErrorsSubscriptionBags.put(room, new CompositeSubscription());
            }

            // A room without devices gets all three flags reset here, since no error subscription
            // exists to reset them.
            if (room.devices.isEmpty()) {

                holder.getBinding().setVariable(BR.warning, false);
                holder.getBinding().setVariable(BR.connectionLost, false);
                holder.getBinding().setVariable(BR.lowBattery, false);

            } else {

                for (Device device : room.devices) {

                    // Each device gets its own subscription, but each one recomputes the flags
                    // across all devices of the room, so whichever fires last leaves a room-wide
                    // result.
                    Subscription subscription = device.errors.getObservable().observeOn(mainThread()).subscribe(errorsEvent -> {

                        boolean isDeviceError = false;
                        boolean isAlarmBatteryRoom = false;
                        boolean isAlarmSignalLostRoom = false;

                        for (Device roomDevice : room.devices) {

                            if (roomDevice.errors.contains(DeviceError.NoWarmWater)) {
                                isDeviceError = true;
                            }

                            if (roomDevice.errors.contains(DeviceError.ValveDetached)) {
                                isDeviceError = true;
                            }

                            if (roomDevice.errors.contains(DeviceError.SignalLost)) {
                                isAlarmSignalLostRoom = true;
                            }

                            if (roomDevice.errors.contains(DeviceError.BatteryLow)) {
                                isAlarmBatteryRoom = true;
                            }

                            // Any error code of 128 or more counts as a warning, e.g. codes [3,
                            // 130] give warning true while [3, 12] leave it false.
                            if(Stream.of(roomDevice.errorCodes).filter( integer -> integer >= 128).count() > 0) {
                                isDeviceError = true;
                            }

                        }

                        holder.getBinding().setVariable(BR.warning, isDeviceError);
                        holder.getBinding().setVariable(BR.connectionLost, isAlarmSignalLostRoom);
                        holder.getBinding().setVariable(BR.lowBattery, isAlarmBatteryRoom);
                    });

                    deviceErrorsSubscriptionBags.get(room).add(subscription);
                }
            }
        }));

        // Flushes the variables set above at once; the subscription callbacks later set their
        // variables without flushing.
        holder.getBinding().executePendingBindings();
    }


    @Override
    public int getItemCount() {
        return rooms.size();
    }

    /**
     * Toggles membership and rebinds every row, which refreshes each row's selected flag but also
     * renews every room's subscriptions.
     */
    private void addSelected(Room item) {
        if(!containsSelected(item)) {
            selectedRooms.add(item);
        } else {
            selectedRooms.remove(item);
        }

        notifyDataSetChanged();
    }

    /**
     * Rooms count as the same when their roomName strings are equal, so two rooms with one name
     * show as selected together.
     */
    private boolean containsSelected(Room item) {
        for (Room room : selectedRooms) {
            if(room.roomName.equals(item.roomName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears each bag's subscriptions but leaves the bags and the room-to-holder map in place, so
     * a later bind reuses them.
     */
    public void clearSubscriptions() {
        for (CompositeSubscription compositeSubscription : roomDevicesSubscriptionBag.values()) {
            compositeSubscription.clear();
        }

        for (CompositeSubscription compositeSubscription : deviceErrorsSubscriptionBags.values()) {
            compositeSubscription.clear();
        }
    }

    /**
     * A null list counts as zero devices; the count is formatted into the
     * Rooms_numberOfDevicesFormat string.
     */
    public String getDevicesSize(ObservableList<Device> devices) {
        int amountOfDevices = 0;
        if (devices!=null) {
            amountOfDevices = devices.size();
        }
        return String.format(context.getResources().getString(R.string.Rooms_numberOfDevicesFormat),  amountOfDevices);
    }

    /**
     * Replaces the backing list without notifying the RecyclerView.
     */
    void setRooms(ArrayList<Room> rooms) {
        this.rooms = rooms;
    }

    /**
     * Returns the same list the adapter uses, so changes the caller makes to it change the
     * selection the rows show.
     */
    ArrayList<Room> getSelectedRooms() {
        return this.selectedRooms;
    }

    void setSelectedRooms(ArrayList<Room> rooms) {
        this.selectedRooms = rooms;
    }
}
