/*
 * Supplies a RecyclerView with one row per temperature mode of a room, where each row shows an
 * icon, a title, a tint and the temperature stored for that mode. The row count comes from the
 * current gateway's run state, its connect-box feature and whether the room has towel rails or
 * electric radiators. Position 0 maps to home awake, 1 to away, and any higher position to asleep.
 * When the gateway is in antifreeze and is not a Zenia, every position maps to antifreeze instead.
 * getTempMode repeats the same mapping so callers can learn the mode behind a position. Every
 * method reads the gateway from the model at call time rather than caching it.
 */
package com.zenberel.connectcontrol.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.RoomTemperature;
import com.minelix.connectcommon.model.agent.RunState;
import com.minelix.connectcommon.model.agent.enums.DeviceType;
import com.minelix.connectcommon.model.agent.enums.RunMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.RowSpinnerTempmodeBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.utils.ColorUtil;
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.CustomerFeatures;

import java.util.HashMap;

class ModeRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder>
{
    /**
     * Used to inflate rows and to resolve drawables, strings and colours.
     */
    private Context context;

    private Model model;

    /**
     * Supplied by the caller and read only while binding; a mode missing from the map shows "-"
     * instead of a value.
     */
    private HashMap<TempMode, RoomTemperature> tempModeValues;
    private Room room;

    ModeRecyclerViewAdapter(Context context, Model model, HashMap<TempMode, RoomTemperature> tempModeValues, Room room)
    {
        this.context = context;
        this.model = model;
        this.tempModeValues = tempModeValues;
        this.room = room;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_spinner_tempmode, parent, false);

        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position)
    {
        TempMode tempMode;
        // Read afresh on every bind; when it is null no field is set and the row keeps whatever
        // the binding already held.
        Gateway gateway = model.getCurrentGateway().getValue();
        RowSpinnerTempmodeBinding binding = (RowSpinnerTempmodeBinding) holder.getBinding();

        if (gateway != null) {
            // Antifreeze overrides the position, so every row becomes the antifreeze row unless
            // the gateway type is Zenia.
            if (gateway.getModel().getRunstate().getValue().runMode == RunMode.Antifreeze
                    && gateway.getGatewayType() != Gateway.GatewayType.Zenia) {
                binding.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_anti_freeze, null));
                binding.setTitle(context.getString(R.string.RoomTemperature_antifreezeState));
                tempMode = TempMode.ModeAntifreeze;
            } else {
                switch (position) {
                    case 0:
                        binding.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_athome, null));
                        binding.setTitle(context.getString(R.string.RoomTemperature_homeState));
                        tempMode = TempMode.ModeHomeAwake;
                        break;
                    case 1:
                        binding.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_away, null));
                        binding.setTitle(context.getString(R.string.RoomTemperature_awayState));
                        tempMode = TempMode.ModeAway;
                        break;
                    default:
                        binding.setIcon(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_home_asleep, null));
                        binding.setTitle(context.getString(R.string.RoomTemperature_asleepState));
                        tempMode = TempMode.ModeHomeAsleep;
                        break;
                }
            }
            // The temperature colour starts equal to the mode tint and is replaced below only when
            // a temperature exists and eco colouring is enabled.
            binding.setTintColor(ColorUtil.getColorForTempMode(context, tempMode, true));
            binding.setTempColor(binding.getTintColor());

            if (tempMode != null) {
                RoomTemperature temperature = tempModeValues.get(tempMode);

                if (temperature != null) {
                    binding.setTemperature(LocaleUnitString.getLocalizedTemperature(context, temperature.value, true));
                    // With eco colouring the text colour follows the temperature value, so two
                    // modes at the same temperature share a colour.
                    if (CustomerFeatures.showTemperatureEcoColor()) {
                        binding.setTempColor(ColorZehnder.getTemperatureColor(context, temperature.value));
                    } else {
                        binding.setTempColor(binding.getTintColor());
                    }
                } else {
                    binding.setTemperature("-");
                }
            }
        }

        // Applies the bound values now, so a recycled row does not briefly show the values of its
        // previous mode.
        binding.executePendingBindings();
    }

    @Override
    public int getItemCount()
    {
        Gateway gateway = model.getCurrentGateway().getValue();

        if (gateway != null) {
            RunState state = gateway.getModel().getRunstate().getValue();

            // Examples: a connect box in antifreeze gives 1 row, and a gateway that is not a
            // connect box gives 2 rows (home, away) whatever its run mode.
            if (state.runMode == RunMode.Antifreeze && gateway.getGatewayFeatures().isConnectBox()) {
                return 1;
            } else if (!gateway.getGatewayFeatures().isConnectBox()) {
                // home and away only
                return 2;
            }

            // Any towel rail or electric radiator in the room yields three rows, even when the run
            // mode is Manual.
            long towelRails = Stream.of(room.devices).filter(d -> d.type == DeviceType.PRID_TOWELRAD || d.type == DeviceType.PRID_ERAD).count();
            if (towelRails > 0) {
                // towel rails or electric radiators: home, away and asleep
                return 3;
            }

            if (state.runMode == RunMode.Manual) {
                // home and away only
                return 2;
            } else {
                // home, away and asleep
                return 3;
            }
        }

        // With no current gateway the list is empty.
        return 0;
    }

    /**
     * Uses the same position-to-mode choice as onBindViewHolder but touches no views; returns null
     * when there is no current gateway.
     */
    public TempMode getTempMode(int position)
    {
        Gateway gateway = model.getCurrentGateway().getValue();
        TempMode tempMode = null;

        if (gateway != null) {
            if (gateway.getModel().getRunstate().getValue().runMode == RunMode.Antifreeze
                    && gateway.getGatewayType() != Gateway.GatewayType.Zenia) {
                tempMode = TempMode.ModeAntifreeze;
            } else {
                switch (position) {
                    case 0:
                        tempMode = TempMode.ModeHomeAwake;
                        break;
                    case 1:
                        tempMode = TempMode.ModeAway;
                        break;
                    default:
                        tempMode = TempMode.ModeHomeAsleep;
                        break;
                }
            }
        }

        return tempMode;
    }
}
