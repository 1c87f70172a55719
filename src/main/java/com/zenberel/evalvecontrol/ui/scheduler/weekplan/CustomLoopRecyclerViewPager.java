package com.zenberel.evalvecontrol.ui.scheduler.weekplan;

import android.content.Context;
import android.util.AttributeSet;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.lsjwzh.widget.recyclerviewpager.ViewUtils;

/**
 * Uses the child centered along the scroll axis; a negative result, as before layout, falls back
 * to the last position passed to scrollToPosition.
 */
public class CustomLoopRecyclerViewPager extends LoopRecyclerViewPager {

    public CustomLoopRecyclerViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }

    // Last position passed to scrollToPosition; reported as the current position
    // while no child sits in the center of the pager.
    private int lastScrollPosition;

    @Override
    public int getCurrentPosition() {
        int centerXChildPosition = getLayoutManager().canScrollHorizontally()
                ? ViewUtils.getCenterXChildPosition(this)
                : ViewUtils.getCenterYChildPosition(this);

        return (centerXChildPosition < 0) ? lastScrollPosition : centerXChildPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        // Recorded before scrolling so getCurrentPosition has a value before the new children are
        // laid out.
        lastScrollPosition = position;
        super.scrollToPosition(position);
    }
}
