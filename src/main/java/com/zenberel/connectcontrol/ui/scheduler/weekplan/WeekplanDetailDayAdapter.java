/*
 * Adapter for one weekday's pages, with an add page always at position 0 and one page per day plan
 * after it, so the list index is the position minus one. Each page's click handler passes along
 * this adapter's weekday. The add page sends only the day, and a day plan page sends the clicked
 * plan paired with the day.
 */
package com.zenberel.connectcontrol.ui.scheduler.weekplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.minelix.connectcommon.rx.ObservableList;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.ClickHandler;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

public class WeekplanDetailDayAdapter extends RecyclerView.Adapter<DatabindViewHolder> {
    /**
     * View type of the add page, which is always at position 0.
     */
    private static final int VIEW_TYPE_ADD = 0;
    /**
     * View type of every page after the first, each showing one day plan.
     */
    private static final int VIEW_TYPE_DAYPLAN = 1;
    private final Context context;

    /**
     * Weekday passed to both click handlers and returned by getDay.
     */
    private Weekday day;

    private ObservableList<Dayplan> dayplans;
    private TypedClickHandler<Pair<Dayplan, Weekday>> dayplanClickHandler;
    private TypedClickHandler<Weekday> newDayplanClickHandler;

    public WeekplanDetailDayAdapter(Context context, Weekday day, ObservableList<Dayplan> dayplans, TypedClickHandler<Weekday> newDayplanClickHandler, TypedClickHandler<Pair<Dayplan, Weekday>> dayplanClickHandler) {
        this.context = context;
        this.day = day;
        this.dayplans = dayplans;
        this.dayplanClickHandler = dayplanClickHandler;
        this.newDayplanClickHandler = newDayplanClickHandler;
    }

    public Weekday getDay() {
        return this.day;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_ADD) {
            view = LayoutInflater.from(context).inflate(R.layout.dayplan_add_pager_view, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dayplan_pager_view, parent, false);
        }
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {
        // The view type comes only from the position, so every position above 0 binds a day plan.
        if (getItemViewType(position) == VIEW_TYPE_DAYPLAN) {
            // data binding variable ids
            holder.getBinding().setVariable(BR.dayplan, dayplans.get(position - 1));
            // the cast gives the lambda its target type
            holder.getBinding().setVariable(BR.dayplanClickhandler, (TypedClickHandler<Dayplan>) (item) -> {
                // The page's handler only knows the day plan, so the weekday is added here before
                // the outer handler is called.
                this.dayplanClickHandler.onClick(new Pair<>(item, this.day));
            });
        } else {
            // the cast gives the lambda its target type
            holder.getBinding().setVariable(BR.clickHandler, (ClickHandler) () -> this.newDayplanClickHandler.onClick(day));
        }
    }

    @Override
    public int getItemCount() {
        // A null list still counts one item, the add page, so that page is always there.
        return dayplans != null ? 1 + dayplans.size() : 1;
    }

    public void setDayplans(ObservableList<Dayplan> dayplans) {
        // Only the reference changes; getItemCount and onBindViewHolder read the new list the next
        // time they run.
        this.dayplans = dayplans;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? VIEW_TYPE_ADD : VIEW_TYPE_DAYPLAN;
    }
}
