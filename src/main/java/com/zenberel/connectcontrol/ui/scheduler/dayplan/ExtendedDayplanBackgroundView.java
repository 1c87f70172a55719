/*
 * Hosts the dayplan background layout, which every constructor inflates and attaches, and passes
 * the view's context to the binding.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenberel.connectcontrol.databinding.LayoutDayplanBackgroundBinding;

public class ExtendedDayplanBackgroundView extends LinearLayout {

    public ExtendedDayplanBackgroundView(Context context) {
        super(context);
        init();
    }

    public ExtendedDayplanBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExtendedDayplanBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * attachToRoot true adds the inflated views as children of this layout, and the binding is not
     * kept.
     */
    private void init() {
        if (getContext() != null) {
            LayoutDayplanBackgroundBinding.inflate(LayoutInflater.from(getContext()), this, true).setContext(getContext());
        }
    }
}
