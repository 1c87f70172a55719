// Stand-in for com.lsjwzh recyclerviewpager, which no registry serves: finds the child at the
// centre of a RecyclerView.
package com.lsjwzh.widget.recyclerviewpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Adapter position of the child that spans the horizontal centre, or -1 if none does. */
    public static int getCenterXChildPosition(RecyclerView recyclerView) {
        int centerX = (recyclerView.getPaddingLeft() + recyclerView.getWidth()
                - recyclerView.getPaddingRight()) / 2;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getLeft() <= centerX && child.getRight() >= centerX) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Adapter position of the child that spans the vertical centre, or -1 if none does. */
    public static int getCenterYChildPosition(RecyclerView recyclerView) {
        int centerY = (recyclerView.getPaddingTop() + recyclerView.getHeight()
                - recyclerView.getPaddingBottom()) / 2;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child.getTop() <= centerY && child.getBottom() >= centerY) {
                return recyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
