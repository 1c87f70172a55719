package com.zenberel.connectcontrol.ui.views;

import android.content.Context;

/**
 * Divider between the rows of a list. The recycler view widget's divider, drawn with the theme's
 * android:listDivider; orientation is LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
