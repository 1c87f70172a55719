/*
 * Binds the views of the day plan detail layout onto DayplanDetailFragment's fields and routes
 * edits of the name field to the fragment's dayplanNameChanged method. The constructor looks up
 * each required id in the source view and casts it to the field's type. It keeps the name view and
 * its watcher so that unbind can detach the watcher later. unbind clears every bound field on the
 * fragment and may run only once; a second call throws IllegalStateException.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.views.ClearableEditText;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

public class DayplanDetailFragment_ViewBinding implements Unbinder {
  private DayplanDetailFragment target;

  /**
   * Kept so unbind removes the watcher from the same view it was added to.
   */
  private View dayplanNameView;

  private TextWatcher dayplanNameTextWatcher;

  @UiThread
  public DayplanDetailFragment_ViewBinding(final DayplanDetailFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dayplan_name, "field 'dayplanNameEdittext' and method 'dayplanNameChanged'");
    target.dayplanNameEdittext = Utils.castView(view, R.id.dayplan_name, "field 'dayplanNameEdittext'", ClearableEditText.class);
    dayplanNameView = view;
    // Only onTextChanged forwards anything, so the fragment receives the new text on each change;
    // the before and after callbacks are empty.
    dayplanNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.dayplanNameChanged(Utils.castParam(p0, "onTextChanged", 0, "dayplanNameChanged", 0));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(dayplanNameTextWatcher);
    // Each findRequiredView call throws, naming the field, when its id is absent from source, so
    // the layout must contain every id bound here.
    target.dayplanContainer = Utils.findRequiredViewAsType(source, R.id.dayplan_container, "field 'dayplanContainer'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.dayplan_detail_scrollview, "field 'scrollView'", ScrollView.class);
    target.insideDayplanContainer = Utils.findRequiredViewAsType(source, R.id.extended_dayplan_view, "field 'insideDayplanContainer'", ConstraintLayout.class);
    target.blockView = Utils.findRequiredViewAsType(source, R.id.dayplanBlockView, "field 'blockView'", ExtendedDayplanBlockView.class);
    target.addRadiator = Utils.findRequiredView(source, R.id.functionplan_add_radiator, "field 'addRadiator'");
    target.addBooster = Utils.findRequiredView(source, R.id.functionplan_add_booster, "field 'addBooster'");
    target.addDrytowel = Utils.findRequiredView(source, R.id.functionplan_add_drytowel, "field 'addDrytowel'");
    target.addWarmtowel = Utils.findRequiredView(source, R.id.functionplan_add_warmtowel, "field 'addWarmtowel'");
    target.customStateToolbar = Utils.findRequiredViewAsType(source, R.id.customStateToolbar, "field 'customStateToolbar'", CustomStatusToolbar.class);
    target.addFunctionSelectTarget = Utils.findRequiredViewAsType(source, R.id.add_function_select_target, "field 'addFunctionSelectTarget'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayplanDetailFragment target = this.target;
    // The target is read into a local and the field is nulled before anything else, so a repeated
    // call fails at once instead of clearing a fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dayplanNameEdittext = null;
    target.dayplanContainer = null;
    target.scrollView = null;
    target.insideDayplanContainer = null;
    target.blockView = null;
    target.addRadiator = null;
    target.addBooster = null;
    target.addDrytowel = null;
    target.addWarmtowel = null;
    target.customStateToolbar = null;
    target.addFunctionSelectTarget = null;

    ((TextView) dayplanNameView).removeTextChangedListener(dayplanNameTextWatcher);
    dayplanNameTextWatcher = null;
    dayplanNameView = null;
  }
}
