/*
 * Connects BaseHomeFragment's nine bound view fields to the views of the inflated home layout and
 * releases them again. ButterKnife.bind in onCreateView builds it, with the inflated view as
 * source. unbind nulls every field and may be called only once. A field given @BindView in the
 * fragment is set only if it has a matching lookup here.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.evalvecontrol.ui.views.WeekplanView;

public class BaseHomeFragment_ViewBinding implements Unbinder {
  private BaseHomeFragment target;

  @UiThread
  public BaseHomeFragment_ViewBinding(BaseHomeFragment target, View source) {
    this.target = target;

    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", LinearLayout.class);
    // modeBar uses the untyped lookup because its field is a plain View. Every other field is cast
    // to its declared class, and both lookups throw when the id is missing from source.
    target.modeBar = Utils.findRequiredView(source, R.id.mode_bar, "field 'modeBar'");
    target.modeValueTextView = Utils.findRequiredViewAsType(source, R.id.mode_value, "field 'modeValueTextView'", TextView.class);
    target.planValueTextView = Utils.findRequiredViewAsType(source, R.id.plan_value, "field 'planValueTextView'", TextView.class);
    target.arrowNowImageView = Utils.findRequiredViewAsType(source, R.id.arrowNowImageView, "field 'arrowNowImageView'", ImageView.class);
    target.arrowNowTextView = Utils.findRequiredViewAsType(source, R.id.arrowNowTextView, "field 'arrowNowTextView'", TextView.class);
    target.timelineBar = Utils.findRequiredViewAsType(source, R.id.timeline_bar, "field 'timelineBar'", VerticalDayplanHomeView.class);
    target.weekplanView = Utils.findRequiredViewAsType(source, R.id.weekDayPlansView, "field 'weekplanView'", WeekplanView.class);
    // The order of the lookups does not matter, since each one only reads from source and writes
    // one field.
    target.planText = Utils.findRequiredViewAsType(source, R.id.plan_text, "field 'planText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseHomeFragment target = this.target;
    // Guards against a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields are nulled, so after unbind this object keeps no
    // reference to the fragment.
    this.target = null;

    target.layoutContainer = null;
    target.modeBar = null;
    target.modeValueTextView = null;
    target.planValueTextView = null;
    target.arrowNowImageView = null;
    target.arrowNowTextView = null;
    target.timelineBar = null;
    target.weekplanView = null;
    target.planText = null;
  }
}
