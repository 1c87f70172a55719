/*
 * Lists the ventilation levels a room offers as picker rows and maps each position to a level
 * name. Level 0 support and sensor-mode support are read from the room once, in the constructor.
 * Together they decide the row count and the offset between position and level, the same offset
 * TempModeTemperatureRecyclerViewAdapter adds when it stores a selection.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.Room;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;

class VentilationModeRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> {
    Context context;
    Room room;
    boolean hasL0;
    boolean hasSensor;

    public VentilationModeRecyclerViewAdapter(Context context, Room room) {
        this.context = context;
        this.room = room;
        // Copies the room's current support flags; later changes to them do not alter this
        // adapter's rows.
        this.hasL0 = room.l0VentilationSupported.getValue();
        this.hasSensor = room.sensorModeVentilationSupported.getValue();
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.row_ventilation_mode, parent, false);
        return new DatabindViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        // Without level 0 the first row is level 1: positions 0 to 3 map to levels 1 to 4, and
        // position 4, when present, to 5.
        int idx = position + (hasL0 ? 0 : 1);
        String value;
        switch (idx) {
            case 0:
                value = context.getString(R.string.VentilationLevel_l0);
                break;
            case 1:
                value = context.getString(R.string.VentilationLevel_l1);
                break;
            case 2:
                value = context.getString(R.string.VentilationLevel_l2);
                break;
            case 3:
                value = context.getString(R.string.VentilationLevel_l3);
                break;
            case 4:
                value = context.getString(R.string.VentilationLevel_l4);
                break;
            case 5:
            // Index 5 and any higher index show the sensor-mode name.
            default:
                value = context.getString(R.string.VentilationLevel_sensormode);
                break;
        }

        holder.getBinding().setVariable(BR.ventilationLevelName, value);
    }

    @Override
    public int getItemCount() {
        // Four fixed levels plus optional level 0 and sensor rows: with both supported, 6 rows map
        // to indices 0 to 5; with neither, 4 rows map to 1 to 4.
        return (hasL0 ? 1 : 0) + 4 + (hasSensor ? 1 : 0);
    }
}
