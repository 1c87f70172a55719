/*
 * Connects the fragment's annotated view fields to the views in its inflated layout and installs
 * click listeners that call its handlers. unbind undoes both. The constructor must run after
 * inflation with the layout root as source. Afterwards the target's fields stay set until unbind
 * nulls them.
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
import com.zenberel.evalvecontrol.ui.views.VerticalDayplanHomeView;

public class HomeFragment_ViewBinding extends BaseHomeFragment_ViewBinding {
  private HomeFragment target;

  /**
   * Keeps each view that has a listener, so unbind can detach it after the target is gone.
   */
  private View homeAwayImageClickListenerView;
  private View summerVentilationImageView;
  private View summerVentilationWrapperView;
  private View summerVentilationLabelView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.homeAway_imageview, "field 'homeAwayImageView' and method 'homeAwayClicked'");
    target.homeAwayImageView = Utils.castView(view, R.id.homeAway_imageview, "field 'homeAwayImageView'", ImageView.class);
    homeAwayImageClickListenerView = view;
    // A debouncing listener drops rapid repeat clicks, so one tap yields one homeAwayClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeAwayClicked();
      }
    });
    target.homeAwayDivider = Utils.findRequiredView(source, R.id.homeAway_divider, "field 'homeAwayDivider'");
    target.homeAwayTextView = Utils.findRequiredViewAsType(source, R.id.homeAway_textview, "field 'homeAwayTextView'", TextView.class);
    target.presenceSwitchedToHomeMessage = Utils.findRequiredViewAsType(source, R.id.presence_switch_to_home_message, "field 'presenceSwitchedToHomeMessage'", TextView.class);
    target.timelineBar = Utils.findRequiredViewAsType(source, R.id.timeline_bar, "field 'timelineBar'", VerticalDayplanHomeView.class);
    view = Utils.findRequiredView(source, R.id.summerVentilationImage, "field 'summerVentilationImage' and method 'summerVentilationClicked'");
    target.summerVentilationImage = Utils.castView(view, R.id.summerVentilationImage, "field 'summerVentilationImage'", ImageView.class);
    summerVentilationImageView = view;
    // The image, wrapper and label each get their own listener, and all three call
    // summerVentilationClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.summerVentilationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.summerVentilationWrapper, "field 'summerVentilationWrapper' and method 'summerVentilationClicked'");
    target.summerVentilationWrapper = Utils.castView(view, R.id.summerVentilationWrapper, "field 'summerVentilationWrapper'", LinearLayout.class);
    summerVentilationWrapperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.summerVentilationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.summerVentilationLabel, "field 'summerVentilationLabel' and method 'summerVentilationClicked'");
    target.summerVentilationLabel = Utils.castView(view, R.id.summerVentilationLabel, "field 'summerVentilationLabel'", TextView.class);
    summerVentilationLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.summerVentilationClicked();
      }
    });
    target.summerVentilationArrowLeft = Utils.findRequiredViewAsType(source, R.id.summerVentilationArrowLeft, "field 'summerVentilationArrowLeft'", ImageView.class);
    target.summerVentilationArrowRight = Utils.findRequiredViewAsType(source, R.id.summerVentilationArrowRight, "field 'summerVentilationArrowRight'", ImageView.class);
  }

  /**
   * A second call throws because target is already null. It nulls the fields so the fragment holds
   * no stale views, detaches the listeners, then lets the base class clear its own bindings.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeAwayImageView = null;
    target.homeAwayDivider = null;
    target.homeAwayTextView = null;
    target.presenceSwitchedToHomeMessage = null;
    target.timelineBar = null;
    target.summerVentilationImage = null;
    target.summerVentilationWrapper = null;
    target.summerVentilationLabel = null;
    target.summerVentilationArrowLeft = null;
    target.summerVentilationArrowRight = null;

    homeAwayImageClickListenerView.setOnClickListener(null);
    homeAwayImageClickListenerView = null;
    summerVentilationImageView.setOnClickListener(null);
    summerVentilationImageView = null;
    summerVentilationWrapperView.setOnClickListener(null);
    summerVentilationWrapperView = null;
    summerVentilationLabelView.setOnClickListener(null);
    summerVentilationLabelView = null;

    super.unbind();
  }
}
