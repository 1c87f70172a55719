/*
 * A looping RecyclerView pager whose current position is the child at the centre of the view along
 * its scroll axis. When no child is at the centre, it falls back to the last position passed to
 * scrollToPosition.
 */
package com.zenberel.connectcontrol.ui.scheduler.weekplan;

import android.content.Context;
import android.util.AttributeSet;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.ViewUtils;

public class CustomLoopRecyclerViewPager extends LoopRecyclerViewPager {
    /**
     * Last position given to scrollToPosition; it stays 0 until that is first called.
     */
    private int mSmoothScrollTargetPosition;

    public CustomLoopRecyclerViewPager(Context context) {
        super(context);
    }

    public CustomLoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getCurrentPosition() {
        int centerChildPosition;
        // Picks the centre axis that matches the layout manager's scroll direction.
        if (getLayoutManager().canScrollHorizontally()) {
            centerChildPosition = ViewUtils.getCenterXChildPosition(this);
        } else {
            centerChildPosition = ViewUtils.getCenterYChildPosition(this);
        }
        // A negative result is treated as no child at the centre.
        if (centerChildPosition < 0) {
            return mSmoothScrollTargetPosition;
        }

        return centerChildPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        // remember the target so getCurrentPosition can fall back to it
        mSmoothScrollTargetPosition = position;
        super.scrollToPosition(position);
    }

}
