/*
 * Lists the temperature modes that the gateway supports for its current run mode, one row each
 * with a temperature picker and a ventilation-level picker for the room. Each row builds its own
 * TemperatureRecyclerViewAdapter from getTemperatures and its own
 * VentilationModeRecyclerViewAdapter, positions both pickers from the room's stored values and
 * writes picker changes back: temperatures through RoomTemperatureFragment.fixTemperatureRanges,
 * ventilation levels straight into room.ventilation. A tap on a row changes selectedRow and
 * rebinds all rows. The delegate is told when a mode row changes and, from getItemCount, what
 * height the list needs.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.TempModeTemperatureRange;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RoomVentilation;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.model.agent.enums.VentilationLevel;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.views.RecyclerViewSpinner;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TempModeTemperatureRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> {
    /**
     * Callback to the owner: updateTempMode after a row is picked or its temperature changes,
     * setRecyclerViewHeight when the row count changes.
     */
    interface IUpdateTempModeDelegate {
        void updateTempMode(int position);
        void setRecyclerViewHeight(int height);
    }

    private Context context;
    private IUpdateTempModeDelegate delegate;
    /**
     * Room temperatures keyed by mode; a later entry in room.temperatures with the same mode
     * replaces an earlier one.
     */
    private HashMap<TempMode, RoomTemperature> tempModeValues;
    private Room room;
    private Gateway gateway;
    /**
     * Position of the highlighted row; starts at the first mode.
     */
    private int selectedRow = 0;

    public TempModeTemperatureRecyclerViewAdapter(Context context, Room room, Gateway gateway, IUpdateTempModeDelegate delegate) {
        this.context = context;
        this.room = room;
        this.gateway = gateway;
        this.delegate = delegate;
        tempModeValues = new HashMap<>();
        for (RoomTemperature roomTemperature : room.temperatures) {
            tempModeValues.put(roomTemperature.tempMode, roomTemperature);
        }
    }

    public HashMap<TempMode, RoomTemperature> getTempModeValues() {
        return tempModeValues;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.row_tempmode_temperature, parent, false);
        return new DatabindViewHolder(viewItem);
    }

    /**
     * The mode list is recomputed on every call, so the position is read against the current run
     * state.
     */
    TempMode tempModeForPosition(int position) {
        return tempModes().get(position);
    }

    /**
     * Empty when there is no gateway or no run state yet, which makes getItemCount return zero;
     * otherwise the modes the gateway parameters list for the current run mode.
     */
    List<TempMode> tempModes() {
        if (gateway != null && gateway.getModel().getRunstate().getValue() != null) {
            RunState runState = gateway.getModel().getRunstate().getValue();
            return gateway.getGatewayParameters().getSupportedTempModesPerRunMode().get(runState.runMode);
        }
        return new ArrayList<>();
    }

    /**
     * notifyDataSetChanged rebinds every row, so both the old and the new row refresh their
     * selected flag before the delegate is told.
     */
    void setSelectedRow(int position) {
        this.selectedRow = position;
        notifyDataSetChanged();
        if (delegate != null) {
            delegate.updateTempMode(position);
        }
    }

    /**
     * Scrolls the picker to the stored temperature of this row's mode, using the same scale as
     * tempMin and the reversed list from getTemperatures. With tempMin 160, tempMax 240 (17
     * entries) and a stored 215, index = (55 / 10) * 2 = 11 and selection = 17 - 11 - 1 = 5, the
     * sixth entry from the top, 21.5.
     */
    private void updatePickerLocation(int position, RecyclerViewSpinner temperatureSpinner) {
        if (tempModeForPosition(position) == null || gateway == null) {
            return;
        }
        TempMode tempMode = tempModeForPosition(position);
        TempModeTemperatureRange tempRange = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, tempMode, room);
        if (tempRange == null) {
            return;
        }
        int tempMin = tempRange.getTemperatureMin();
        // Check if value exists in locally stored map (may differ from system settings)
        Stream.of(tempModeValues.values()).filter(value -> value.tempMode == tempMode).findFirst().executeIfPresent(roomTemperature -> {
            if (roomTemperature != null) {
                int index = (int)(((roomTemperature.value - (float)tempMin) / 10.0f) * 2.0f);
                int selection = getTemperatures(gateway, room, tempMode).size() - index - 1;
                temperatureSpinner.setCurrentlySelected(selection);
            }
        });
    }

    /**
     * Re-applies the stored temperature of the selected row's mode through fixTemperatureRanges,
     * then tells the delegate; the delegate is told even when no temperature is stored for that
     * mode.
     */
    public void linkedTemperatureModeChanged() {
        TempMode tempMode = tempModes().get(selectedRow);
        RoomTemperature storedTemperature = tempModeValues.get(tempMode);
        if (storedTemperature != null) {
            RoomTemperatureFragment.fixTemperatureRanges(gateway, room, tempModeValues, tempMode, storedTemperature.value);
        }
        if (delegate != null) {
            delegate.updateTempMode(selectedRow);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final DatabindViewHolder holder, int position) {
        // Rebuilt from room.temperatures at each bind, so a row reflects changes made to the room
        // since the adapter was created.
        tempModeValues = new HashMap<>();
        for (RoomTemperature roomTemperature : room.temperatures) {
            tempModeValues.put(roomTemperature.tempMode, roomTemperature);
        }

        RecyclerViewSpinner temperatureSpinner = holder.itemView.findViewById(R.id.spinner_temperature_recyclerview);
        // valueMultiply is 1 because getTemperatures already returns display values.
        TemperatureRecyclerViewAdapter adapter = new TemperatureRecyclerViewAdapter(context, getTemperatures(gateway, room, tempModes().get(position)), 1);
        temperatureSpinner.setAdapter(adapter);
        // The listener is cleared here and attached again only after updatePickerLocation, so
        // positioning the picker for this bind runs with no selection listener attached, including
        // one left on a recycled holder from an earlier position.
        temperatureSpinner.setOnItemSelectedListener(null);

        // With linked temperatures on, the away-mode picker cannot be scrolled; every other row's
        // picker can.
        temperatureSpinner.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                if (room != null && room.linkedTemperaturesEnabled.getValue() != null && room.linkedTemperaturesEnabled.getValue() && tempModeForPosition(position) == TempMode.ModeAway) {
                    return false;
                } else {
                    return true;
                }
            }
        });

        holder.getBinding().setVariable(BR.firstRow, position == 0);
        holder.getBinding().setVariable(BR.lastRowRow, position == tempModes().size() - 1);
        holder.getBinding().setVariable(BR.linkedTemperature, room.linkedTemperaturesEnabled.getValue() != null && room.linkedTemperaturesEnabled.getValue());
        holder.getBinding().setVariable(BR.tempMode, tempModes().get(position));

        Stream.of(tempModeValues.values()).filter(value -> value.tempMode == tempModes().get(position)).findFirst().executeIfPresent(roomTemperature -> holder.getBinding().setVariable(BR.temperature, roomTemperature));

        temperatureSpinner.setOnTouchListener((v, event) -> {
            // disable parent touch event
            v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
            // Returning false leaves the event to the picker itself.
            return false;
        });

        // Returning true on ACTION_DOWN claims the gesture so the row also receives the matching
        // ACTION_UP, which selects the row.
        holder.itemView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                return true;
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                setSelectedRow(position);
                return true;
            }
            // does not intercept if ACTION_MOVE
            return false;
        });

        holder.getBinding().setVariable(BR.selected, selectedRow == position);
        // With linked temperatures on, the second row is drawn in its disabled state.
        holder.getBinding().setVariable(BR.disabledState, room != null && room.linkedTemperaturesEnabled.getValue() != null && room.linkedTemperaturesEnabled.getValue() && position == 1);

        updatePickerLocation(position, temperatureSpinner);

        // Turns a picker index back into a stored value in the reversed list: with 17 entries,
        // index 0 (the top) gives actualIndex 16 and 160 + 16 * 5 = 240 for a range starting at
        // 160.
        temperatureSpinner.setOnItemSelectedListener((index) -> {
            if (gateway != null) {
                TempMode tempMode = tempModes().get(position);
                TempModeTemperatureRange tempRange = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, tempMode, room);
                if (tempRange == null) {
                    return;
                }
                int tempSelected = getTemperatures(gateway, room, tempModes().get(position)).size();
                // Temperatures are being displayed in reverse order, so we need to match
                int actualIndex = tempSelected - index - 1;
                int filtered = (int)tempRange.getTemperatureMin() + (actualIndex * 5);
                // A fresh map built from room.temperatures is passed, not the adapter's field.
                HashMap<TempMode, RoomTemperature> tempModeValues = new HashMap<>();
                for (RoomTemperature roomTemperature : room.temperatures) {
                    tempModeValues.put(roomTemperature.tempMode, roomTemperature);
                }
                RoomTemperatureFragment.fixTemperatureRanges(gateway, room, tempModeValues, tempModes().get(position), filtered);
                if (delegate != null) {
                    delegate.updateTempMode(position);
                }
            }
        });

        // Its rows come from VentilationModeRecyclerViewAdapter, whose first row is level 0 only
        // when the room supports that level.
        RecyclerViewSpinner ventilationSpinner = holder.itemView.findViewById(R.id.spinner_ventilation_recyclerview);
        VentilationModeRecyclerViewAdapter ventilationAdapter = new VentilationModeRecyclerViewAdapter(context, room);
        ventilationSpinner.setAdapter(ventilationAdapter);
        ventilationSpinner.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        ventilationSpinner.setOnTouchListener((v, event) -> {
            // disable parent touch event
            ventilationSpinner.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        ventilationSpinner.setOnItemSelectedListener((index) -> {
            TempMode mode = tempModes().get(position);
            if (mode == null) { return; }
            // Find current selection
            RoomVentilation currentVentilation = Stream.of(room.ventilation).filter(ventilation -> ventilation.getTempMode() == mode).findFirst().orElse(null);
            if (currentVentilation == null) {
                // Create a RoomVentilation for the mode
                VentilationLevel vLevel = VentilationLevel.Companion.fromRaw(index + (room.l0VentilationSupported.getValue() ? 0 : 1));
                RoomVentilation ventilation = new RoomVentilation(mode, vLevel);
                // The new entry goes into the room's own list, so later lookups for this mode find
                // it.
                room.ventilation.add(ventilation);
            } else {
                currentVentilation.setVentilationLevel(VentilationLevel.Companion.fromRaw(index + (room.l0VentilationSupported.getValue() ? 0 : 1)));
            }
        });

        // Restores the picker from the first ventilation entry for this row's mode, subtracting
        // the same offset used when storing: raw 3 without level 0 support selects row 2.
        RoomVentilation currentVentilation = Stream.of(room.ventilation).filter(ventilation -> ventilation.getTempMode() == tempModes().get(position)).findFirst().orElse(null);

        if (currentVentilation != null && currentVentilation.getVentilationLevel() != null) {
            ventilationSpinner.setCurrentlySelected(currentVentilation.getVentilationLevel().getRaw() - (room.l0VentilationSupported.getValue() ? 0 : 1));
            holder.getBinding().setVariable(BR.ventilationLevel, currentVentilation.getVentilationLevel().toString(gateway));
        }
        holder.getBinding().setVariable(BR.ventilationLevelAvailable, room.hasVentilationDevices.getValue());
        // Temperature controls count as available when the room has radiator devices or the
        // gateway reports the workaround temperature actuator feature.
        holder.getBinding().setVariable(BR.temperatureModeAvailable, room.hasRadiatorDevices.getValue() || gateway.getGatewayFeatures().getWorkaroundTemperatureActuatorAvailable());
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull DatabindViewHolder holder) {
        // A detached row's picker no longer writes its changes back to the room.
        super.onViewDetachedFromWindow(holder);
        // Detach the temperature selection listener
        RecyclerViewSpinner temperatureSpinner = holder.itemView.findViewById(R.id.spinner_temperature_recyclerview);
        temperatureSpinner.setOnItemSelectedListener(null);
    }

    /**
     * Row count last reported to the delegate; -1 forces a report on the first call.
     */
    int prevItemCount = -1;
    @Override
    public int getItemCount() {
        int count = tempModes().size();
        if (delegate != null) {
            if (prevItemCount != count) {
                // Update height of recyclerview
                int calculatedHeight = (int) UIUtils.convertDpToPixel((count - 1) * 60 + 150, context);
                delegate.setRecyclerViewHeight(calculatedHeight);
                prevItemCount = tempModes().size();
            }
        }
        return count;
    }

    // Get a list of temperatures
    public static ArrayList<Double> getTemperatures(Gateway gateway, Room room, TempMode tempMode) {
        if (gateway == null) { return new ArrayList<>(); }
        TempModeTemperatureRange tempRange = gateway.getGatewayParameters().getTempModeTemperatureRange().invoke(gateway, tempMode, room);
        if (tempRange == null) { return new ArrayList<>(); }

        int tempMin = tempRange.getTemperatureMin();
        int arraySize = (int)Math.ceil(((tempRange.getTemperatureMax() - tempMin) / 10.0f) * 2.0f);

        ArrayList<Double> temps = (ArrayList<Double>) Stream.rangeClosed(0, arraySize).map(i -> ((tempMin + (i * 5.0))) / 10.0).collect(Collectors.toList());
        // Reverse order so the highest temperature is displayed at the top
        Collections.reverse(temps);
        return temps;
    }

    /**
     * Any mode other than the four handled cases falls back to the at-home icon.
     */
    public static Drawable tempModeIcon(Context context, TempMode tempMode) {
        switch (tempMode) {
            case ModeHomeAwake:
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_athome, null);
            case ModeHomeAsleep:
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_asleep, null);
            case ModeAway:
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_away, null);
            case ModeAntifreeze:
                return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_anti_freeze, null);
        }
        return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_athome, null);
    }
}
