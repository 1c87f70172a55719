/*
 * Shows a room's devices in a RecyclerView, binding each row's battery, signal, connection, filter
 * and error state from the device's observables through data binding. Rows can be multi-selected
 * by long press, and by tap once a selection exists, but only for device types the current gateway
 * allows. Subscriptions for each device live in one bag, and boundHolders records which holder
 * that bag writes into, so binding or recycling a holder first clears whatever bag still targets
 * it. Detaching from the RecyclerView clears every bag and both maps. The adapter passes itself to
 * each row binding along with helpers that turn percentages into drawables and device fields into
 * text.
 */
package com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyType;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.model.agent.enums.DeviceError;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedActionModeClickHandler;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;
import com.zenberel.connectcontrol.utils.StringResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;

public class DevicesAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    /**
     * One bag per device holds every subscription made when the device was last bound; any device
     * also in boundHolders has a bag, since the bag is created before the holder is recorded.
     */
    private Map<Device, CompositeSubscription> deviceSubscriptionBag = new HashMap<>();
    // The holder that each device's bag currently writes into.
    private Map<Device, DatabindViewHolder> boundHolders = new HashMap<>();
    private ArrayList<Device> devices;
    private Context context;
    private TypedClickHandler<Device> clickHandler;
    private TypedActionModeClickHandler<Device> longPressRoomClickHandler;

    /**
     * Selected devices, matched by id in containsSelected.
     */
    private ArrayList<Device> selectedDevices;

    DevicesAdapter(ArrayList<Device> devices, Context context, TypedClickHandler<Device> clickHandler, TypedActionModeClickHandler<Device> longPressRoomClickHandler) {
        this.devices = devices;
        this.context = context;
        this.clickHandler = clickHandler;
        this.longPressRoomClickHandler = longPressRoomClickHandler;
        this.selectedDevices = new ArrayList<>();
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent != null && parent.getContext() != null) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_room_detail_devices_settings, parent, false);
            return new DatabindViewHolder(v);
        }

        return null;
    }

    // Pairs each error shown in the error list with the error code at the same index.
    private List<Pair<Integer, DeviceError>> getErrors(Device device) {

        List<Pair<Integer, DeviceError>> list = new ArrayList<>();

        // Reads errors and errorCodes at the same index, so errorCodes must be at least as long as
        // errors. Only the five hardware error kinds are kept; SignalLost, NoError, BatteryLow and
        // SignalPoor are dropped.
        for (int i = 0; i < device.errors.size(); i ++) {
            DeviceError deviceError = device.errors.get(i);
            Integer errorCode = device.errorCodes.get(i);

            switch (deviceError) {

                case Unknonw:
                case NoWarmWater:
                case MediumTemperatureSensorError:
                case AmbientTemperatureSensorError:
                case ValveDetached:
                    list.add(new Pair(errorCode, deviceError));
                    break;

                case SignalLost:
                case NoError:
                case BatteryLow:
                case SignalPoor:
                    break;
            }
        }

        return list;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {

        final Device device = this.devices.get(position);

        // A long press only starts selection when the current gateway allows moving devices
        // between rooms and the device's type is not among its corresponding device types; the
        // event is consumed either way.
        holder.itemView.setOnLongClickListener(view -> {

            Model model = Model.Static.getInstance();
            Gateway gateway = model.getCurrentGateway().getValue();

            if (gateway != null && gateway.getGatewayFeatures().getCanAddRemoveDevicesFromRooms()) {
                if (!gateway.getGatewayFeatures().getCorrespondingDeviceTypes().contains(device.type)) {
                    addSelected(device);
                    longPressRoomClickHandler.onClick(device, view);
                }
            }

            return true;
        });

        // In selection mode a tap toggles the device unless there is no gateway or the gateway
        // lists its type as delete-denied; clickHandler is called afterwards in every case.
        holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Device>) clickedDevice -> {

            Model model = Model.Static.getInstance();
            Gateway gateway = model.getCurrentGateway().getValue();

            if(!selectedDevices.isEmpty() && gateway != null && !gateway.getGatewayFeatures().getDeleteDeniedDeviceTypes().contains(device.type)) {
                addSelected(device);
            }

            clickHandler.onClick(clickedDevice);
        });

        holder.getBinding().setVariable(BR.device, device);
        holder.getBinding().setVariable(BR.selected, containsSelected(device));
        holder.getBinding().setVariable(BR.devicesAdapter, this);

        Model model = Model.Static.getInstance();
        Gateway gateway = model.getCurrentGateway().getValue();
        // The configurable flag is true when at least one property definition is configurable and
        // either the gateway is a ConnectBox or the definition's availableOnBluetoothLE is null or
        // true; without a gateway it is false.
        if (gateway != null) {
            holder.getBinding().setVariable(BR.configurableproperties,
                    Stream.of(device.devicePropertyDefinitions(gateway))
                        .filter(devicePropertyDefinition -> {

                            if (devicePropertyDefinition.configurable) {
                                if (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
                                    return true;
                                } else {
                                    if (devicePropertyDefinition.availableOnBluetoothLE == null || devicePropertyDefinition.availableOnBluetoothLE) {
                                        return true;
                                    }
                                }
                            }

                            return false;
                        })
                        .count() > 0
            );
        } else {
            holder.getBinding().setVariable(BR.configurableproperties, false);
        }

        holder.getBinding().executePendingBindings();

        // Clears whatever bag still writes into this holder, then this device's own bag, so
        // neither the holder's previous device nor this device's previous holder keeps receiving
        // updates.
        releaseHolder(holder);
        if(deviceSubscriptionBag.containsKey(device)) {
            deviceSubscriptionBag.get(device).clear();
        } else {
            deviceSubscriptionBag.put(device, new CompositeSubscription());
        }
        // Recorded only after the bag exists, which releaseHolder relies on when it looks the bag
        // up.
        boundHolders.put(device, holder);

        deviceSubscriptionBag.get(device).add(device.batteryState.observeOn(mainThread()).subscribe(integer -> {

            holder.getBinding().setVariable(BR.batteryState, integer);

        }));

        deviceSubscriptionBag.get(device).add(device.signalStrength.observeOn(mainThread()).subscribe(integer -> {

            holder.getBinding().setVariable(BR.signalStrength, integer);

        }));

        // Only the connected flag is set here; the error rows are built by a second subscription
        // on the same observable further down.
        deviceSubscriptionBag.get(device).add(device.errors.getObservable().observeOn(mainThread()).subscribe(event -> {

            boolean hasSignal = !device.errors.contains(DeviceError.SignalLost);

            holder.getBinding().setVariable(BR.connected, hasSignal);
            holder.getBinding().executePendingBindings();
        }));

        // Filters
        Optional<DeviceSpecificValue<DevicePropertyKey, com.minelix.connectcommon.model.agent.Device, DevicePropertyDefinition>> filterReplaceMonths = device.firstPropertyValue(DevicePropertyItem.ventilationFilterRemainingDays, DevicePropertyType.intValue);

        // The remaining value is divided by the definition's valueMultiply, default 1, with
        // integer division: 100 with a multiplier of 30 shows 3. A missing value at any step
        // leaves the text empty.
        if (filterReplaceMonths.isPresent() && filterReplaceMonths.get() != null) {

            if (filterReplaceMonths.get().uintValue() != null) {

                int multiplier = 1;
                if (filterReplaceMonths.get().getDefinition().valueMultiply != null) {
                    multiplier = filterReplaceMonths.get().getDefinition().valueMultiply.intValue();
                }

                holder.getBinding().setVariable(BR.filterRemainingTime, String.format(context.getString(R.string.FilterRemaining_format), filterReplaceMonths.get().uintValue().longValue() / multiplier));
            } else {
                holder.getBinding().setVariable(BR.filterRemainingTime, "");
            }
        } else {
            holder.getBinding().setVariable(BR.filterRemainingTime, "");
        }

        // Looked up once per bind; the error subscription below empties and refills this container
        // on every errors event.
        ViewGroup linearLayout = holder.itemView.findViewById(R.id.device_error_container);

        deviceSubscriptionBag.get(device).add(device.errors.getObservable().observeOn(mainThread()).subscribe(event -> {

            linearLayout.removeAllViews();

            for (Pair<Integer, DeviceError> pair: getErrors(device)) {

                final DeviceError error = pair.second;
                final int errorCode = pair.first;

                // NoError, and Unknonw with a code below 128, produce no row; every other kept
                // error gets one inflated row with an icon and text.
                if (error != DeviceError.NoError && !(error == DeviceError.Unknonw && errorCode < 128)) {

                    View view = LayoutInflater.from(context).inflate(R.layout.row_device_error, null, false);
                    TextView errorDescription = view.findViewById(R.id.device_error_text);
                    ImageView imageView = view.findViewById(R.id.device_error_icon);

                    switch (error) {
                        case NoWarmWater:
                            imageView.setImageResource(R.drawable.ic_warning);
                            errorDescription.setText(StringResolver.getString(error.description(), context));
                            break;

                        case ValveDetached:
                            imageView.setImageResource(R.drawable.ic_warning);
                            errorDescription.setText(StringResolver.getString(error.description(), context));
                            break;

                        case MediumTemperatureSensorError:
                        case AmbientTemperatureSensorError:
                            imageView.setImageResource(R.drawable.ic_warning);
                            errorDescription.setText(StringResolver.getString(error.description(), context));
                            break;

                        case SignalLost:
                            imageView.setImageResource(R.drawable.wifi_geen);
                            errorDescription.setText(StringResolver.getString(error.description(), context));
                            break;

                        case Unknonw:
                            if (errorCode >= 128) {
                                imageView.setImageResource(R.drawable.ic_warning);
                                // The text key is built from the code, e.g. code 130 looks up
                                // DeviceError_130.
                                errorDescription.setText(StringResolver.getString(new LocalizedString("DeviceError_" + errorCode), context));
                            }
                            break;

                        case BatteryLow:
                            imageView.setImageResource(R.drawable.batt_0);
                            errorDescription.setText(R.string.DeviceError_batteryLow);
                            break;

                        case SignalPoor:
                            imageView.setImageResource(R.drawable.wifi_0);
                            errorDescription.setText(StringResolver.getString(error.description(), context));
                            break;

                        default:
                            imageView.setImageResource(R.drawable.ic_warning);
                            errorDescription.setText(StringResolver.getString(error.description(), context));
                            break;
                    }

                    linearLayout.addView(view);
                }
            }

            boolean isSignalLost = device.errors.contains(DeviceError.SignalLost);

            holder.getBinding().setVariable(BR.signalLost, isSignalLost);

            boolean isAlarmFilterDevice;

            // A missing alarm value counts the same as false.
            if (device.filterReplaceAlarm.getValue() == null || !device.filterReplaceAlarm.getValue()) {
                isAlarmFilterDevice = false;
            } else {
                isAlarmFilterDevice = true;
            }

            holder.getBinding().setVariable(BR.filterReplace, isAlarmFilterDevice);
        }));

        // Only events after the first one trigger notifyDataSetChanged, which rebinds every row
        // and so renews every device's bag.
        deviceSubscriptionBag.get(device).add(device.propertyValues.getObservable().skip(1).observeOn(mainThread()).subscribe(event -> {
            notifyDataSetChanged();
        }));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onViewRecycled(DatabindViewHolder holder) {
        super.onViewRecycled(holder);
        // Without this, callbacks of the device the holder last showed would keep setting
        // variables on it after it is reused.
        releaseHolder(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Clears the subscriptions and then forgets both maps, so binding after a reattach starts
        // with fresh bags.
        for (CompositeSubscription bag : deviceSubscriptionBag.values()) {
            bag.clear();
        }
        deviceSubscriptionBag.clear();
        boundHolders.clear();
    }

    /**
     * Every entry pointing at this holder has its device's bag cleared and is removed; entries for
     * other holders stay.
     */
    private void releaseHolder(DatabindViewHolder holder) {
        Iterator<Map.Entry<Device, DatabindViewHolder>> it = boundHolders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Device, DatabindViewHolder> entry = it.next();
            if (entry.getValue() == holder) {
                deviceSubscriptionBag.get(entry.getKey()).clear();
                it.remove();
            }
        }
    }

    /**
     * Toggles selection and rebinds every row so each row's selected flag is refreshed.
     */
    private void addSelected(Device item) {
        if(!containsSelected(item)) {
            selectedDevices.add(item);
        } else {
            selectedDevices.remove(item);
        }

        notifyDataSetChanged();
    }

    private boolean containsSelected(Device item) {
        for (Device room : selectedDevices) {
            if(room.id == item.id) {
                return true;
            }
        }
        return false;
    }

    public String getDeviceTypeName(Device device) {
        return DeviceNameUtil.getDeviceTypeName(context, device);
    }

    public String getDeviceDescription(Device device) {
        return String.format(context.getString(R.string.PairingAgent_serialNumber), device.serial);
    }

    public String getFilterRemainingTime(Device device) {
        return "";
    }

    /**
     * Maps a percentage to one of six battery drawables in steps of 20, e.g. 55 gives batt_3; any
     * negative value gives batt_0 and values above 100 give null.
     */
    public Drawable getBatteryStateDrawable(int percentage) {
        Drawable drawable = null;

        if (percentage >= 80 && percentage <= 100) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.batt_5, null);

        } else if (percentage >= 60 && percentage < 80) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.batt_4, null);

        } else if (percentage >= 40 && percentage < 60) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.batt_3, null);

        } else if (percentage >= 20 && percentage < 40) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.batt_2, null);

        } else if (percentage >= 0 && percentage < 20) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.batt_1, null);

        } else if (percentage < 0) {
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.batt_0, null);
        }

        return drawable;
    }

    /**
     * A SignalLost error overrides the percentage. Otherwise -100 to 100 is split at 25, 50 and
     * 75, e.g. 60 gives wifi_2; values outside that range give null.
     */
    public Drawable getSignalStrengthDrawable(Device device, int percentage) {

        if (device.errors.contains(DeviceError.SignalLost)) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_geen, null);
        }

        if (percentage >= -100 && percentage < 25) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_0, null);

        } else if (percentage >= 25 && percentage < 50) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_1, null);

        } else if (percentage >= 50 && percentage < 75) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_2, null);

        } else if (percentage >= 75 && percentage <= 100) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_3, null);
        }

        return null;
    }

    /**
     * Replaces the list without notifying; rows already bound keep their device until they are
     * bound again.
     */
    void setDevices(ArrayList<Device> devices) {
        this.devices = devices;
    }

    /**
     * Returns the same list the adapter uses, so changes made to it change the selection.
     */
    public ArrayList<Device> getSelectedDevices() {
        return this.selectedDevices;
    }

    public void setSelectedDevices(ArrayList<Device> deviceList) {
        this.selectedDevices = deviceList;
    }
}
