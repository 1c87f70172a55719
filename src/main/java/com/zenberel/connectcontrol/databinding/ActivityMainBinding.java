/*
 * Binds activity_main's bottom navigation and two frame containers to typed fields. inflate builds
 * the tree, and bind resolves each ID in turn, throwing with the resource name of the first view
 * not found. Otherwise the binding keeps references to the root and the three views.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zenberel.connectcontrol.R;

/**
 * Views of activity_main that MainActivity reaches through the binding. The tab fragments go into
 * main_container, which lies inside main_activity_container and is reached by its ID only, so it
 * has no field here.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout discoveryFragment;

  @NonNull
  public final FrameLayout mainActivityContainer;

  /**
   * Only bind calls this, once every lookup has succeeded.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout discoveryFragment,
      @NonNull FrameLayout mainActivityContainer) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.discoveryFragment = discoveryFragment;
    this.mainActivityContainer = mainActivityContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attachment happens by hand below,
    // so bind works on the inflated root itself.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a failed one it names the view that was not found.
    int id;
    missingId: {
      // The layout ID bottom_navigation is bound to the camelCase field bottomNavigation, as the
      // other underscore IDs below are.
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      // MainActivity animates this container's height between 0 and the measured height of
      // main_activity_container less 56 dp.
      id = R.id.discovery_fragment;
      FrameLayout discoveryFragment = ViewBindings.findChildViewById(rootView, id);
      if (discoveryFragment == null) {
        break missingId;
      }

      id = R.id.main_activity_container;
      FrameLayout mainActivityContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainActivityContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, bottomNavigation, discoveryFragment,
          mainActivityContainer);
    }
    // Builds a readable name such as the package name followed by :id/main_activity_container from
    // the last ID tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
