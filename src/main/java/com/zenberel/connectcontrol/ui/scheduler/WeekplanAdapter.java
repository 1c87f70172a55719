package com.zenberel.connectcontrol.ui.scheduler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.ItemTouchHelperAdapter;
import com.zenberel.connectcontrol.ui.common.TypedActionModeClickHandler;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.utils.WivarII027Fixes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Adapter for 'Weekplanner' list of weekplans
 */
class WeekplanAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements ItemTouchHelperAdapter {
    private Gateway gateway;
    private List<Weekplan> weekplans;

    /**
     * The selected weekplans used while in action mode
     */
    private List<Weekplan> selectedWeekplans;

    private final Context context;

    /**
     * Click handler for the weekplans
     */
    private TypedClickHandler<Weekplan> clickedWeekplanClickHandler;

    /**
     * ClickHandler for long press on a weekplan (enter actionMode)
     */
    private TypedActionModeClickHandler<Weekplan> longPressClickHandler;

    /**
     * ClickHandler for changing the active weekplan
     */
    private TypedClickHandler<Weekplan> changeCurrentWeekplanListener;

    /**
     * ClickHandler for drag of a weekplan
     */
    private TypedClickHandler<RecyclerView.ViewHolder> dragWeekplanListener;

    /**
     * If we are in reorder mode, disable regular functionality
     */
    private boolean inReorderMode;

    /**
     * Create a new WeekplanAdapter
     * @param context the current context
     * @param clickedWeekplanClickHandler clickhandler for a clicked weekplan
     * @param longPressClickHandler clickhandler for entering actionmode (long click)
     * @param dragWeekplanListener clickhandler for entering drag mode
     * @param changeCurrentWeekplanListener clickhandler for changing the active weekplan
     */
    WeekplanAdapter(Context context,
                    TypedClickHandler<Weekplan> clickedWeekplanClickHandler,
                    TypedActionModeClickHandler<Weekplan> longPressClickHandler,
                    TypedClickHandler<RecyclerView.ViewHolder> dragWeekplanListener,
                    TypedClickHandler<Weekplan> changeCurrentWeekplanListener) {

        this.context = context;
        this.clickedWeekplanClickHandler = clickedWeekplanClickHandler;
        this.dragWeekplanListener = dragWeekplanListener;
        this.longPressClickHandler = longPressClickHandler;
        this.changeCurrentWeekplanListener = changeCurrentWeekplanListener;
        selectedWeekplans = new ArrayList<>();
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_weekplan, parent, false);
        return new DatabindViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final DatabindViewHolder viewHolder, final int position) {
        // Requires the gateway to be set, since the active check reads its model.
        final Weekplan weekplan = weekplans.get(position);
        viewHolder.getBinding().setVariable(BR.selected, selectedWeekplans.contains(weekplan)); // TODO binding could be constrained to when this flag changes
        viewHolder.getBinding().setVariable(BR.weekplan, weekplan);
        viewHolder.getBinding().setVariable(BR.context, context);
        // While a selection is non-empty, a tap also toggles this plan's selection before the
        // click is forwarded; in reorder mode taps do nothing.
        viewHolder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Weekplan>) w -> {
            if (!inReorderMode) {
                if (!getSelectedWeekplans().isEmpty()) {
                    addSelected(weekplan);
                }
                clickedWeekplanClickHandler.onClick(w);
            }
        });
        viewHolder.getBinding().setVariable(BR.changeToCurrentWeekplanHandler, (TypedClickHandler<Weekplan>) w -> {
            if (!inReorderMode) {
                if (!getSelectedWeekplans().isEmpty()) {
                    addSelected(w);
                }
                changeCurrentWeekplanListener.onClick(w);
            }
        });

        // Check if this weekplan is the currently active weekplan
        if (gateway.getModel().getRunstate().getValue() == null
                || gateway.getModel().getRunstate().getValue().todayWeekplan == null
                || weekplan == null) {
            viewHolder.getBinding().setVariable(BR.isCurrentWeekplan, false);
        } else {
            viewHolder.getBinding().setVariable(BR.isCurrentWeekplan, gateway.getModel().getRunstate().getValue().todayWeekplan.id == weekplan.id);
        }

        viewHolder.getBinding().setVariable(BR.reorderMode, inReorderMode);
        viewHolder.getBinding().executePendingBindings();

        // A long press starts the selection with this plan before the action mode handler is
        // called.
        viewHolder.itemView.setOnLongClickListener(v -> {
            if (!inReorderMode) {
                addSelected(weekplan);
                longPressClickHandler.onClick(weekplan, v);
            }

            // Always consume the long press even if we cannot handle it
            return true;
        });

        // Outside reorder mode the touch is not consumed, so the row handles it normally.
        viewHolder.itemView.findViewById(R.id.reorder_icon).setOnTouchListener((v, motionEvent) -> {
            if (getInReorderMode()) {
                dragWeekplanListener.onClick(viewHolder);
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        if (weekplans != null) {
            // In one-weekplan mode only the first sorted plan is shown, even if more exist.
            if (WivarII027Fixes.oneWeekplanMode()) {
                return Math.min(weekplans.size(), 1);
            }
            return weekplans.size();
        } else {
            return 0;
        }
    }

    /**
     * Either add or remove a weekplan from our selected list, depending on previous state.
     * Also notify the adapter of the changed item.
     * @param weekplan the weekplan we wanna work with (add or remove)
     */
    private void addSelected(Weekplan weekplan) {
        if (!selectedWeekplans.contains(weekplan)) {
            selectedWeekplans.add(weekplan);
        } else {
            selectedWeekplans.remove(weekplan);
        }

        notifyItemChanged(weekplans.indexOf(weekplan));
    }

    /**
     * Set the weekplans which we would like to have in this adapter.
     * The weekplans are forced in the internal order set on the gateway
     * @param val list of weekplans, or null
     */
    void setWeekplans(List<Weekplan> val) {
        // A null list stays null, which makes getItemCount return 0.
        this.weekplans = val != null ? sortWeekplans(val) : val;
    }

    /**
     * Sort the weekplans on their internal order
     * @param val the weekplans (does not need to be in order)
     * @return the sorted weekplans
     */
    private List<Weekplan> sortWeekplans(final List<Weekplan> val) {
        // Works on a copy, so reordering here and in onItemMove never reorders the caller's list.
        List<Weekplan> sortedWeekplans = new ArrayList<>(val);
        // Walks the stored id order from last to first and moves each matching plan to the front,
        // so listed plans end up first in stored order and the rest follow in their incoming
        // order. Example: order [3, 1] with plans [1, 2, 3] gives [1, 2, 3] after id 1, then [3,
        // 1, 2] after id 3. Ids with no matching plan are skipped. The gateway must be set before
        // this runs.
        ListIterator li = gateway.getModel().getWeekplanIdOrder().listIterator(gateway.getModel().getWeekplanIdOrder().size());
        while(li.hasPrevious()) {
            final Integer i = (Integer)li.previous();

            Optional<Weekplan> requestedWeekplan = Stream.of(sortedWeekplans).filter(w -> w.id == i).findFirst();
            if (requestedWeekplan.isPresent()) {
                sortedWeekplans.remove(requestedWeekplan.get());
                sortedWeekplans.add(0, requestedWeekplan.get());
            }
        }

        return sortedWeekplans;
    }

    /**
     * Set true if we are in "reorder" mode. When we are in reorder mode, we do other stuff
     * @param val true to enter reorder mode, false to leave it
     */
    void setInReorderMode(boolean val) {
        inReorderMode = val;
    }

    /**
     * @return true if in "reorder" mode, and false otherwise
     */
    private boolean getInReorderMode() {
        return inReorderMode;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemMove(RecyclerView recyclerView, int fromPosition, int toPosition) {
        // Adjacent swaps shift every plan in between by one place instead of exchanging only the
        // two ends. Example: moving from 0 to 2 turns [A, B, C] into [B, C, A].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(weekplans, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(weekplans, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        // Persist the changed order
        List<Integer> order = new ArrayList<>();
        for (Weekplan w : weekplans)
        {
            order.add(w.id);
        }
        gateway.getModel().setWeekplanIdOrder(order);

        Model.Static.getInstance().saveGateways();
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    /**
     * @return the current list of selected weekplans
     */
    List<Weekplan> getSelectedWeekplans() {
        // Returns the live list, so changes by the caller change the selection here.
        return selectedWeekplans;
    }

    /**
     * Sets the selected weekplans
     * @param val weekplans to select
     */
    void setSelectedWeekplans(List<Weekplan> val) {
        // Stored by reference; a null list would fail at the next bind or click.
        this.selectedWeekplans = val;
    }
}
