/*
 * Supplies one row per running function to a RecyclerView, using two lists that the fragment
 * replaces on each update. The lists are matched by index: the function modes and their end dates.
 * Each bind turns the end date into whole minutes left and sets the duration text, eco flag and
 * icon as data-binding variables on the row. The setters only swap references, so the caller must
 * trigger notifyDataSetChanged afterwards.
 */
package com.zenberel.connectcontrol.ui.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.utils.DateUtil;
import com.zenberel.connectcontrol.ui.utils.IconUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class T400RunningFunctionAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    /**
     * The item count follows this list, so the end-date list must be at least as long for every
     * position to bind.
     */
    private List<FunctionMode> runningFunctions = new ArrayList<>();
    private List<Date> runningFunctionDurations = new ArrayList<>();

    /**
     * Only affects TowelDry rows; the fragment sets it from the device's eco flag.
     */
    private boolean ecoDry = false;

    public void setRunningFunctions(List<FunctionMode> runningFunctions) {
        this.runningFunctions = runningFunctions;
    }

    public void setRunningFunctionDurations(List<Date> runningFunctionDurations) {
        this.runningFunctionDurations = runningFunctionDurations;
    }

    public void setEcoDry(boolean ecoDry) {
        this.ecoDry = ecoDry;
    }

    /**
     * Used to inflate rows and to look up strings and resources.
     */
    private Context context;

    public T400RunningFunctionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflator = LayoutInflater.from(context);
        View view = inflator.inflate(R.layout.row_t400_function, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {
        FunctionMode mode = runningFunctions.get(position);

        Date end = runningFunctionDurations.get(position);
        // The interval is in milliseconds; dividing by 1000 gives seconds, which are rounded up to
        // whole minutes. For example, 90000 ms gives 90 s, 1.5 and then 2 minutes, and 30000 ms
        // gives 1 minute.
        float timeIntervalSec = DateUtil.timeIntervalSinceNow(end) / 1000F;
        long rumainingTimeMin = (long) Math.ceil(timeIntervalSec / 60F);

        // A result below 1, which happens only when the interval is zero or negative, uses the
        // "less than one" text. Otherwise the minute count fills the remaining-time format.
        String durationText = rumainingTimeMin < 1 ? context.getString(R.string.Format_timerRemainingSmallerOne) : String.format(context.getString(R.string.Format_timerRemaining), rumainingTimeMin);
        // data binding variable ids: remaining time text, eco flag and function image
        holder.getBinding().setVariable(BR.duration, durationText);
        holder.getBinding().setVariable(BR.isEcoMode, ecoDry && mode == FunctionMode.TowelDry);

        // The icon always comes from the active state, since every row here is a running function.
        Drawable icon = IconUtils.INSTANCE.functionModeIcon(context.getResources(), mode, FunctionMode.State.Active, null);
        // When no icon is found, the image is cleared so a recycled row shows no previous icon.
        if (icon != null) {
            holder.getBinding().setVariable(BR.functionImage, icon);
        } else {
            holder.getBinding().setVariable(BR.functionImage, null);
        }
    }

    @Override
    public int getItemCount() {
        return runningFunctions.size();
    }
}
