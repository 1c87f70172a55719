/*
 * Gives typed access to the tab bar and view pager of the schedule overview layout, whose root
 * must be a LinearLayout. The inflate overloads build the layout and pass it to bind, which
 * requires both views to exist and reports the first missing ID in an exception. Connecting the
 * tabs to the pager is left to the caller.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenberel.connectcontrol.R;

public final class FragmentScheduleOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout scheduleTabLayout;

  @NonNull
  public final ViewPager scheduleViewPager;

  private FragmentScheduleOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout scheduleTabLayout, @NonNull ViewPager scheduleViewPager) {
    this.rootView = rootView;
    this.scheduleTabLayout = scheduleTabLayout;
    this.scheduleViewPager = scheduleViewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; a non-null parent still supplies LayoutParams, and
    // with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_schedule_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleOverviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // The tab layout is looked up first, so if both views are missing the reported ID is
      // schedule_tab_layout.
      id = R.id.schedule_tab_layout;
      TabLayout scheduleTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTabLayout == null) {
        break missingId;
      }

      id = R.id.schedule_view_pager;
      ViewPager scheduleViewPager = ViewBindings.findChildViewById(rootView, id);
      if (scheduleViewPager == null) {
        break missingId;
      }

      // Both lookups have succeeded here; the cast requires the layout root to be a LinearLayout.
      return new FragmentScheduleOverviewBinding((LinearLayout) rootView, scheduleTabLayout,
          scheduleViewPager);
    }
    // Only reached through break, when id holds the resource that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
