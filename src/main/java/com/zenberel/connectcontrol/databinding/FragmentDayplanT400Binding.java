/*
 * Wraps the T400 day plan layout, whose RelativeLayout root also serves as containerLayout.
 * inflate builds the view without attaching it and adds it to the parent only when asked, and bind
 * checks for null and casts the root.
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

public final class FragmentDayplanT400Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  private FragmentDayplanT400Binding(@NonNull RelativeLayout rootView,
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
  public static FragmentDayplanT400Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayplanT400Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done separately so the
    // returned root is the inflated view.
    View root = inflater.inflate(R.layout.fragment_dayplan_t400, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDayplanT400Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root doubles as the container, so no children are looked up; a root of another type
    // throws ClassCastException.
    RelativeLayout containerLayout = (RelativeLayout) rootView;

    return new FragmentDayplanT400Binding((RelativeLayout) rootView, containerLayout);
  }
}
