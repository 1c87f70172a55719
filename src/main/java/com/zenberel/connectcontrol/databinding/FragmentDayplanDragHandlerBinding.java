/*
 * Wraps the drag handler layout, whose root is itself a RelativeLayout exposed both through
 * getRoot and as containerLayout. inflate builds the view unattached and adds it to the parent
 * only when asked, and bind just checks for null and casts.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenberel.connectcontrol.R;

public final class FragmentDayplanDragHandlerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  private FragmentDayplanDragHandlerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDayplanDragHandlerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayplanDragHandlerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout parameters while the inflated
    // view, not the parent, becomes the root.
    View root = inflater.inflate(R.layout.fragment_dayplan_drag_handler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDayplanDragHandlerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the container is the root itself; a root of another type
    // throws ClassCastException here.
    RelativeLayout containerLayout = (RelativeLayout) rootView;

    return new FragmentDayplanDragHandlerBinding((RelativeLayout) rootView, containerLayout);
  }
}
