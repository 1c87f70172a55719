/*
 * Blocks paging gestures while the lock flag is set. Touch handling, touch interception and the
 * horizontal scroll check each return false when locked, and defer to ViewPager otherwise.
 */
package com.zenberel.connectcontrol.ui.common.views;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that allows usage of {@link #getSwipeLocked()}/{@link #setSwipeLocked(boolean)}
 * to lock/unlock horizontal swipe usage.
 */
public class LockableViewPager extends ViewPager {

    private boolean swipeLocked = false;

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getSwipeLocked() {
        return swipeLocked;
    }
    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here also keeps a locked pager from taking a gesture away from its
        // children.
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Reporting no horizontal scroll lets parent views treat a locked pager as unscrollable.
        return !swipeLocked && super.canScrollHorizontally(direction);
    }
}
