/*
 * Connects the Wivar home layout to the fragment: the constructor looks up each view by id, stores
 * it in the matching fragment field and attaches click listeners that call the fragment's
 * handlers. unbind reverses this by nulling those fields and removing the listeners, and it may
 * run only once per binding.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class WivarHomeFragment_ViewBinding extends BaseHomeFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  private WivarHomeFragment target;

  /**
   * The clickable views are also kept here so unbind can remove their listeners after the
   * fragment's fields are nulled.
   */
  private View timeLeftView;

  private View oneHourView;

  private View twoHourView;

  private View fourHourView;

  private View openWindowIconView;

  @UiThread
  public WivarHomeFragment_ViewBinding(WivarHomeFragment target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws, and the description string names the field
    // in that error.
    target.currentTemperature = Utils.findRequiredViewAsType(source, R.id.currentTemperature, "field 'currentTemperature'", TextView.class);
    target.timeLeftLinearLayout = Utils.findRequiredViewAsType(source, R.id.timeLeftLinearLayout, "field 'timeLeftLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.timeLeftImageView, "field 'timeLeftImageView' and method 'setTimeLeftImageView'");
    target.timeLeftImageView = Utils.castView(view, R.id.timeLeftImageView, "field 'timeLeftImageView'", ImageView.class);
    timeLeftView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTimeLeftImageView();
      }
    });
    target.timeLeftTextView = Utils.findRequiredViewAsType(source, R.id.timeLeftLabel, "field 'timeLeftTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.oneHourImageView, "field 'oneHourImageView' and method 'oneHourImageViewClicked'");
    target.oneHourImageView = Utils.castView(view, R.id.oneHourImageView, "field 'oneHourImageView'", ImageView.class);
    oneHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneHourImageViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.twoHourImageView, "field 'twoHourImageView' and method 'twoHourImageViewClicked'");
    target.twoHourImageView = Utils.castView(view, R.id.twoHourImageView, "field 'twoHourImageView'", ImageView.class);
    twoHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoHourImageViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fourHourImageView, "field 'fourHourImageView' and method 'fourHourImageViewClicked'");
    target.fourHourImageView = Utils.castView(view, R.id.fourHourImageView, "field 'fourHourImageView'", ImageView.class);
    fourHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fourHourImageViewClicked();
      }
    });
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", LinearLayout.class);
    target.functionWrapper = Utils.findRequiredViewAsType(source, R.id.functionWrapper, "field 'functionWrapper'", LinearLayout.class);
    target.wivarStandbyLabel = Utils.findRequiredViewAsType(source, R.id.wivarStandbyLabel, "field 'wivarStandbyLabel'", TextView.class);
    target.openWindowLayout = Utils.findRequiredViewAsType(source, R.id.openWindowLayout, "field 'openWindowLayout'", LinearLayout.class);
    // openWindowIcon has no fragment field; only its listener is bound, and this reference is what
    // unbind uses to remove it.
    view = Utils.findRequiredView(source, R.id.openWindowIcon, "method 'openWindowClicked'");
    openWindowIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWindowClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WivarHomeFragment target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currentTemperature = null;
    target.timeLeftLinearLayout = null;
    target.timeLeftImageView = null;
    target.timeLeftTextView = null;
    target.oneHourImageView = null;
    target.twoHourImageView = null;
    target.fourHourImageView = null;
    target.topBar = null;
    target.functionWrapper = null;
    target.wivarStandbyLabel = null;
    target.openWindowLayout = null;

    // Listeners are removed so these views stop calling into the fragment.
    timeLeftView.setOnClickListener(null);
    timeLeftView = null;
    oneHourView.setOnClickListener(null);
    oneHourView = null;
    twoHourView.setOnClickListener(null);
    twoHourView = null;
    fourHourView.setOnClickListener(null);
    fourHourView = null;
    openWindowIconView.setOnClickListener(null);
    openWindowIconView = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
