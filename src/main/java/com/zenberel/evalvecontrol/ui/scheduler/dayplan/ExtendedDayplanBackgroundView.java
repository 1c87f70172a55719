/*
 * Fills itself at construction with the day plan background layout through its data binding class,
 * attached as its own child, and gives the binding the view's context. Only the two-argument
 * constructor, which XML inflation uses, is defined.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenberel.evalvecontrol.databinding.DayplanBackgroundBinding;

public class ExtendedDayplanBackgroundView extends LinearLayout {

  public ExtendedDayplanBackgroundView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    inflateLayout();
  }

  private void inflateLayout()
  {
    Context context = getContext();
    if(context != null) {
      DayplanBackgroundBinding binding = DayplanBackgroundBinding.inflate(
              LayoutInflater.from(context), this, true);

      binding.setContext(context);
    }
  }

}
