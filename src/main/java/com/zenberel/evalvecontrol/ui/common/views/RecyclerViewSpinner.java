/*
 * RecyclerView that snaps one item into place with a PagerSnapHelper and keeps the snapped item's
 * index in a BehaviorSubject that starts at 0. Scroll-state changes update that index, and
 * non-negative values are forwarded to the item-selected listener. setCurrentlySelected scrolls to
 * a position and, until the first scroll-state change, also publishes the position itself.
 */
package com.zenberel.evalvecontrol.ui.common.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;

import rx.subjects.BehaviorSubject;

public class RecyclerViewSpinner extends RecyclerView {

    private SnapHelper snapHelper;
    BehaviorSubject<Integer> selectionSubject;
    OnItemSelectedListener itemSelectedListener;

    boolean awaitingFirstScroll = true;

    public RecyclerViewSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initSpinner();
    }

    private void initSpinner() {
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
        selectionSubject = BehaviorSubject.create(0);

        // The initial 0 is delivered at subscription time, before any listener can be set, so it
        // is not reported.
        selectionSubject
                .filter(RecyclerViewSpinner::isNonNegative)
                .subscribe(this::notifySelected);
    }

    private static Boolean isNonNegative(Integer i) {
        return i >= 0;
    }

    private void notifySelected(Integer index) {
        if(itemSelectedListener != null)
            itemSelectedListener.onItemSelected(index);
    }

    public int getCurrentPosition() {
        return selectionSubject.getValue();
    }

    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Any state change, not only settling, ends the first-scroll phase.
        awaitingFirstScroll = false;
        if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            int snapPosition = findSnappedPosition();
            if (snapPosition != selectionSubject.getValue())
                selectionSubject.onNext(snapPosition);
        }
    }

    private int findSnappedPosition() {
        int snapPosition = -1;
        // Compares each position's view with the snap view. -1 remains when none matches, and that
        // value is still stored even though the filter keeps it from the listener, so
        // getCurrentPosition can return -1.
        for (int i = 0; i < getLayoutManager().getItemCount(); i++) {
            if (getLayoutManager().findViewByPosition(i) == snapHelper.findSnapView(getLayoutManager()))
                snapPosition = i;
        }
        return snapPosition;
    }

    public void setCurrentlySelected(final int position) {
        if (findSnappedPosition() != position)
            getLayoutManager().scrollToPosition(position);

        if (awaitingFirstScroll) {
            // Until a scroll-state change has happened, the scroll is issued now and again from
            // the message queue. The position is published directly, since onScrollStateChanged
            // has not yet taken over that job.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    getLayoutManager().scrollToPosition(position);
                }
            }, 0);

            getLayoutManager().scrollToPosition(position);

            if (selectionSubject.getValue() != position)
                selectionSubject.onNext(position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(final int position);
    }
}
