/*
 * Shows a gateway's dayplans as data-bound rows in a RecyclerView, and tracks which rows are
 * selected. It also lets rows be dragged into a new order that is written back to the gateway
 * model. Clicks, long presses and drag starts go to callbacks supplied by the owning fragment.
 * setGateway must come before setDayplans with a non-null list, because sorting reads the
 * gateway's stored id order.
 */
package com.zenberel.connectcontrol.ui.scheduler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.ItemTouchHelperAdapter;
import com.zenberel.connectcontrol.ui.common.TypedActionModeClickHandler;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DayplanAdapter extends RecyclerView.Adapter<DatabindViewHolder> implements ItemTouchHelperAdapter {

    private final Context context;
    private List<Dayplan> dayplans;
    private TypedClickHandler<Dayplan> clickedDayplanClickHandler;
    private boolean inReorderMode = false;
    private TypedActionModeClickHandler<Dayplan> longPressClickHandler;
    private TypedClickHandler<RecyclerView.ViewHolder> dragDayplanListener;
    /**
     * Rows whose dayplan is in this list are bound as selected. addSelected toggles entries in it,
     * and setSelectedDayplans replaces the whole list, which is how the fragment clears the
     * selection.
     */
    private ArrayList<Dayplan> selectedDayplans;
    private Gateway gateway;

    private static final float swipeWidth = 0.4f;

    DayplanAdapter(Context context, TypedClickHandler<Dayplan> clickedDayplanClickHandler,
                   TypedActionModeClickHandler<Dayplan> longPressClickHandler, TypedClickHandler<RecyclerView.ViewHolder> dragDayplanListener) {
        this.context = context;
        this.clickedDayplanClickHandler = clickedDayplanClickHandler;
        this.longPressClickHandler = longPressClickHandler;
        this.dragDayplanListener = dragDayplanListener;
        selectedDayplans = new ArrayList<>();
    }

    void setInReorderMode(boolean inReorderMode) {
        this.inReorderMode = inReorderMode;
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_dayplan, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DatabindViewHolder holder, int position) {
        // The row's data binding takes its selected state, reorder flag and click handler each
        // time the row is bound. So notifyItemChanged or notifyDataSetChanged is what refreshes a
        // row after the selection or the mode changes.
        final Dayplan dayplan = dayplans.get(position);
        // Data binding variable ids: selected, dayplan, context, click handler, reorder mode
        holder.getBinding().setVariable(BR.selected, selectedDayplans.contains(dayplan));
        holder.getBinding().setVariable(BR.dayplan, dayplan);
        holder.getBinding().setVariable(BR.context, context);
        // Taps do nothing in reorder mode. Otherwise a tap toggles selection only while something
        // is already selected, so that taps extend an open selection. The click is then forwarded
        // either way, and the fragment decides whether to navigate or update its action mode.
        holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Dayplan>) clickedDayplan -> {
            if (!inReorderMode) {
                if (!getSelectedDayplans().isEmpty()) {
                    addSelected(dayplan);
                }
                clickedDayplanClickHandler.onClick(clickedDayplan);
            }
        });
        holder.getBinding().setVariable(BR.reorderMode, inReorderMode);

        holder.getBinding().executePendingBindings();

        // A long press always toggles the pressed row before the handler runs, so the handler sees
        // the updated selection. Returning true consumes the press even in reorder mode.
        holder.itemView.setOnLongClickListener(v -> {
            if (!inReorderMode) {
                addSelected(dayplan);
                longPressClickHandler.onClick(dayplan, v);
            }
            return true;
        });

        // Touching the reorder handle starts a drag only in reorder mode. Returning false
        // otherwise lets the touch reach the row as usual.
        holder.itemView.findViewById(R.id.reorder_icon).setOnTouchListener((view, motionEvent) -> {
            if (getInReorderMode()) {
                dragDayplanListener.onClick(holder);
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 until the first setDayplans call, so the list can be attached before data
        // arrives.
        return dayplans != null ? dayplans.size() : 0;
    }

    /**
     * Toggles membership: a second call with the same dayplan deselects it.
     */
    private void addSelected(Dayplan dayplan) {
        if (!selectedDayplans.contains(dayplan)) {
            selectedDayplans.add(dayplan);
        } else {
            selectedDayplans.remove(dayplan);

        }
        // Redraws just the affected row by looking up its current position in the displayed list.
        notifyItemChanged(dayplans.indexOf(dayplan));
    }


    public void setDayplans(List<Dayplan> dayplans) {
        // Sorts a copy, so the caller's list is left as it was.
        this.dayplans = dayplans != null ? sortDayplans(dayplans) : dayplans;
    }

    private List<Dayplan> sortDayplans(List<Dayplan> dayplans) {
        List<Dayplan> sortedDayplans = new ArrayList<>(dayplans);
        // Walks the stored id order from last to first and moves each matching dayplan to the
        // front. Example: the list is A(1), B(2), C(3) and the order is [3, 1]. Id 1 gives A,B,C,
        // then id 3 gives C,A,B. Dayplans missing from the order keep their relative order at the
        // end. Ids with no matching dayplan are skipped.
        ListIterator<Integer> dayplanIdsIterator = gateway.getModel().getDayplanIdOrder().listIterator(gateway.getModel().getDayplanIdOrder().size());
        while (dayplanIdsIterator.hasPrevious()) {
            Integer dayplanId = dayplanIdsIterator.previous();
            Optional<Dayplan> orderDayplan = Stream.of(sortedDayplans).filter(dayPlan -> dayPlan.id == dayplanId).findFirst();
            if (orderDayplan.isPresent()) {
                sortedDayplans.remove(orderDayplan.get());
                sortedDayplans.add(0, orderDayplan.get());
            }
        }

        return sortedDayplans;

    }

    private boolean getInReorderMode() {
        return inReorderMode;
    }

    @Override
    public void onItemMove(RecyclerView recyclerView, int fromPosition, int toPosition) {

        // Adjacent swaps shift every item in between by one place. Example: moving from 0 to 2
        // turns A,B,C into B,A,C and then B,C,A.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(dayplans, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(dayplans, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        // After each move the full list of ids is stored as the new order, and all gateways are
        // saved.
        List<Integer> dayplanOrderIds = new ArrayList<>();
        for (Dayplan dayplan : dayplans) {
            dayplanOrderIds.add(dayplan.id);
        }
        gateway.getModel().setDayplanIdOrder(dayplanOrderIds);
        Model.Static.getInstance().saveGateways();


    }


    @Override
    public void onItemDismiss(int position) {

    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public ArrayList<Dayplan> getSelectedDayplans() {
        return selectedDayplans;
    }

    public void setSelectedDayplans(ArrayList<Dayplan> selectedDayplans) {
        this.selectedDayplans = selectedDayplans;
    }
}
