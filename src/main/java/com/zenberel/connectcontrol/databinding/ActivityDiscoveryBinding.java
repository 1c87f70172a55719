/*
 * View binding for activity_discovery, a LinearLayout root with a FrameLayout main_container and a
 * Toolbar, both of them required. inflate inflates unattached, adds the root to the parent when
 * asked, and calls bind. bind checks the children in order and throws a NullPointerException
 * naming the first missing id.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class ActivityDiscoveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The FrameLayout found under the main_container id.
   */
  @NonNull
  public final FrameLayout mainContainer;

  /**
   * The AppCompat Toolbar found under the toolbar id.
   */
  @NonNull
  public final Toolbar toolbar;

  private ActivityDiscoveryBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout mainContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, is what bind receives. When attachToParent is true, parent
    // has to be non-null.
    View root = inflater.inflate(R.layout.activity_discovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscoveryBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so the break leaves it on the view that is missing. If
    // both are missing, only main_container is reported.
    missingId: {
      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityDiscoveryBinding((LinearLayout) rootView, mainContainer, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
