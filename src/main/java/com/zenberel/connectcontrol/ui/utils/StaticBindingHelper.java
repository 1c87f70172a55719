package com.zenberel.connectcontrol.ui.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BindingAdapter;
import androidx.databinding.BindingConversion;

/**
 * Binding adapters and conversions called by the binding Impl classes. Sizes are in pixels: the
 * layouts convert dp values (UIUtils.convertDpToPixel, @dimen) before passing them in.
 */
public class StaticBindingHelper {

    /**
     * Sets the view's layout height, e.g. 150f gives a height of 150 px. A view without layout
     * params gets MATCH_PARENT width.
     */
    @BindingAdapter("android:layout_height")
    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(height));
        } else {
            params.height = Math.round(height);
        }
        view.setLayoutParams(params);
    }

    /**
     * Sets only the top margin and keeps the other three. Does nothing when the view's layout
     * params carry no margins.
     */
    @BindingAdapter("android:layout_marginTop")
    public static void setLayoutMarginTop(View view, float marginTop) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = Math.round(marginTop);
            view.setLayoutParams(params);
        }
    }

    /**
     * true gives VISIBLE, false gives GONE (the view takes no space).
     */
    @BindingConversion
    public static int convertBooleanToVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}
