/*
 * Declares the data-binding base for the fragment_weekplan_detail layout. It holds one Weekplan
 * variable and fields for a name field and seven day rows, numbered 0 to 6, each with a day text,
 * up and down arrows and a pager of day plans. Its inflate and bind factories hand the layout id
 * to the data-binding library, which picks the concrete subclass and fills the view fields. The
 * subclass implements setWeekplan and keeps the name field in step with the bound weekplan in both
 * directions. Overloads without a component argument pass the library's default component to the
 * deprecated overloads that take one.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minelix.connectcommon.model.agent.Weekplan;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;
import com.zenberel.connectcontrol.ui.scheduler.weekplan.CustomLoopRecyclerViewPager;

public abstract class FragmentWeekplanDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView day0Arrowdown;

  @NonNull
  public final ImageView day0Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day0Dayplan;

  @NonNull
  public final TextView day0Daytext;

  @NonNull
  public final ImageView day1Arrowdown;

  @NonNull
  public final ImageView day1Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day1Dayplan;

  @NonNull
  public final TextView day1Daytext;

  @NonNull
  public final ImageView day2Arrowdown;

  @NonNull
  public final ImageView day2Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day2Dayplan;

  @NonNull
  public final TextView day2Daytext;

  @NonNull
  public final ImageView day3Arrowdown;

  @NonNull
  public final ImageView day3Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day3Dayplan;

  @NonNull
  public final TextView day3Daytext;

  @NonNull
  public final ImageView day4Arrowdown;

  @NonNull
  public final ImageView day4Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day4Dayplan;

  @NonNull
  public final TextView day4Daytext;

  @NonNull
  public final ImageView day5Arrowdown;

  @NonNull
  public final ImageView day5Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day5Dayplan;

  @NonNull
  public final TextView day5Daytext;

  @NonNull
  public final ImageView day6Arrowdown;

  @NonNull
  public final ImageView day6Arrowup;

  @NonNull
  public final CustomLoopRecyclerViewPager day6Dayplan;

  @NonNull
  public final TextView day6Daytext;

  @NonNull
  public final RelativeLayout dayplanContainer;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final ClearableEditText weekplanName;

  @Bindable
  protected Weekplan mWeekplan;

  /**
   * _localFieldCount tells the base class how many observable fields it must track; subclasses
   * pass the view references in the exact order of these parameters.
   */
  protected FragmentWeekplanDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView day0Arrowdown, ImageView day0Arrowup, CustomLoopRecyclerViewPager day0Dayplan,
      TextView day0Daytext, ImageView day1Arrowdown, ImageView day1Arrowup,
      CustomLoopRecyclerViewPager day1Dayplan, TextView day1Daytext, ImageView day2Arrowdown,
      ImageView day2Arrowup, CustomLoopRecyclerViewPager day2Dayplan, TextView day2Daytext,
      ImageView day3Arrowdown, ImageView day3Arrowup, CustomLoopRecyclerViewPager day3Dayplan,
      TextView day3Daytext, ImageView day4Arrowdown, ImageView day4Arrowup,
      CustomLoopRecyclerViewPager day4Dayplan, TextView day4Daytext, ImageView day5Arrowdown,
      ImageView day5Arrowup, CustomLoopRecyclerViewPager day5Dayplan, TextView day5Daytext,
      ImageView day6Arrowdown, ImageView day6Arrowup, CustomLoopRecyclerViewPager day6Dayplan,
      TextView day6Daytext, RelativeLayout dayplanContainer, View dividerTop,
      ClearableEditText weekplanName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.day0Arrowdown = day0Arrowdown;
    this.day0Arrowup = day0Arrowup;
    this.day0Dayplan = day0Dayplan;
    this.day0Daytext = day0Daytext;
    this.day1Arrowdown = day1Arrowdown;
    this.day1Arrowup = day1Arrowup;
    this.day1Dayplan = day1Dayplan;
    this.day1Daytext = day1Daytext;
    this.day2Arrowdown = day2Arrowdown;
    this.day2Arrowup = day2Arrowup;
    this.day2Dayplan = day2Dayplan;
    this.day2Daytext = day2Daytext;
    this.day3Arrowdown = day3Arrowdown;
    this.day3Arrowup = day3Arrowup;
    this.day3Dayplan = day3Dayplan;
    this.day3Daytext = day3Daytext;
    this.day4Arrowdown = day4Arrowdown;
    this.day4Arrowup = day4Arrowup;
    this.day4Dayplan = day4Dayplan;
    this.day4Daytext = day4Daytext;
    this.day5Arrowdown = day5Arrowdown;
    this.day5Arrowup = day5Arrowup;
    this.day5Dayplan = day5Dayplan;
    this.day5Daytext = day5Daytext;
    this.day6Arrowdown = day6Arrowdown;
    this.day6Arrowup = day6Arrowup;
    this.day6Dayplan = day6Dayplan;
    this.day6Daytext = day6Daytext;
    this.dayplanContainer = dayplanContainer;
    this.dividerTop = dividerTop;
    this.weekplanName = weekplanName;
  }

  /**
   * Left abstract so the subclass can store the value and also mark its bindings dirty; assigning
   * mWeekplan alone would not refresh the views.
   */
  public abstract void setWeekplan(@Nullable Weekplan weekplan);

  /**
   * Returns whatever was last set, with no copy, so edits written back from the name field are
   * visible through the returned object.
   */
  @Nullable
  public Weekplan getWeekplan() {
    return mWeekplan;
  }

  @NonNull
  public static FragmentWeekplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which may be null when none was
    // registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWeekplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds it through the library, which maps this layout
    // id to the matching concrete binding class.
    return ViewDataBinding.<FragmentWeekplanDetailBinding>inflateInternal(inflater, R.layout.fragment_weekplan_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWeekplanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree is created without a parent, so root-level layout params from a parent are not
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWeekplanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and no attach, matching the one-argument inflate.
    return ViewDataBinding.<FragmentWeekplanDetailBinding>inflateInternal(inflater, R.layout.fragment_weekplan_detail, null, false, component);
  }

  @NonNull
  public static FragmentWeekplanDetailBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from fragment_weekplan_detail; a view from another
    // layout gives no usable binding for this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWeekplanDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general ViewDataBinding, so the result is cast to this type; that
    // holds only when the view came from this layout.
    return (FragmentWeekplanDetailBinding)bind(component, view, R.layout.fragment_weekplan_detail);
  }
}
