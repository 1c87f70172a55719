/*
 * Wraps the day plan overview layout, a FrameLayout root holding a floating add button and a
 * recycler list. bind looks up each child by ID in turn. If one is missing, it leaves the labelled
 * block with id still holding the failed ID and throws NullPointerException naming that resource.
 * inflate builds the view unattached and adds it to the parent only when asked.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenberel.connectcontrol.R;

public final class FragmentDayplanOverviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton dayplanNewBtn;

  @NonNull
  public final RecyclerView dayplanOverviewRecyclerview;

  private FragmentDayplanOverviewBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton dayplanNewBtn,
      @NonNull RecyclerView dayplanOverviewRecyclerview) {
    this.rootView = rootView;
    this.dayplanNewBtn = dayplanNewBtn;
    this.dayplanOverviewRecyclerview = dayplanOverviewRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDayplanOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayplanOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dayplan_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDayplanOverviewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives both lookups one failure path, and id is updated before each lookup
    // so the message names the exact view that was not found.
    missingId: {
      id = R.id.dayplanNewBtn;
      FloatingActionButton dayplanNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (dayplanNewBtn == null) {
        break missingId;
      }

      id = R.id.dayplan_overview_recyclerview;
      RecyclerView dayplanOverviewRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (dayplanOverviewRecyclerview == null) {
        break missingId;
      }

      // Reached only when both children exist; a root that is not a FrameLayout throws
      // ClassCastException.
      return new FragmentDayplanOverviewBinding((FrameLayout) rootView, dayplanNewBtn,
          dayplanOverviewRecyclerview);
    }
    // getResourceName turns the numeric ID into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
