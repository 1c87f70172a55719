/*
 * Fills the fragment's six view fields with views looked up by id in its inflated layout, and
 * clears them again on unbind.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.views.CustomTimePicker;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class T400FunctionPlanEditFragment_ViewBinding implements Unbinder {
  private T400FunctionPlanEditFragment target;

  /**
   * Each lookup is required and throws when the id is missing from the layout or the view has
   * another type, so a completed constructor leaves every field set.
   */
  @UiThread
  public T400FunctionPlanEditFragment_ViewBinding(T400FunctionPlanEditFragment target,
      View source) {
    this.target = target;

    target.startTimePicker = Utils.findRequiredViewAsType(source, R.id.functionplan_starttime_picker, "field 'startTimePicker'", CustomTimePicker.class);
    target.startTimeTextView = Utils.findRequiredViewAsType(source, R.id.functionplan_starttime_text, "field 'startTimeTextView'", TextView.class);
    target.functionItemImageView = Utils.findRequiredViewAsType(source, R.id.functionplan_imageview, "field 'functionItemImageView'", ImageView.class);
    target.durationPicker = Utils.findRequiredViewAsType(source, R.id.functionplan_duration_picker, "field 'durationPicker'", NumberPicker.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.functionplan_delete_button, "field 'deleteButton'", Button.class);
    target.customStateToolbar = Utils.findRequiredViewAsType(source, R.id.customStateToolbar, "field 'customStateToolbar'", CustomStatusToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind throws instead of running twice. Afterwards
    // the fragment's view fields are null and must not be used.
    T400FunctionPlanEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTimePicker = null;
    target.startTimeTextView = null;
    target.functionItemImageView = null;
    target.durationPicker = null;
    target.deleteButton = null;
    target.customStateToolbar = null;
  }
}
