/*
 * Holds direct references to the views of the fragment_home_tab layout: a LinearLayout root with
 * an app bar, a status toolbar, a title, three image views and a content FrameLayout. inflate
 * creates the view tree and passes it to bind. bind looks up each required child by id and builds
 * the binding only if all seven are found; otherwise it throws, naming the first id not found.
 * There are no variables or refresh logic; the fields just expose the views for the caller to
 * drive.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.CustomStatusToolbar;

public final class FragmentHomeTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CustomStatusToolbar customStatusToolbar;

  @NonNull
  public final ImageView downArrow;

  @NonNull
  public final ImageView powerToggle;

  @NonNull
  public final ImageView siteIcon;

  @NonNull
  public final TextView title;

  private FragmentHomeTabBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FrameLayout container, @NonNull CustomStatusToolbar customStatusToolbar,
      @NonNull ImageView downArrow, @NonNull ImageView powerToggle, @NonNull ImageView siteIcon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.customStatusToolbar = customStatusToolbar;
    this.downArrow = downArrow;
    this.powerToggle = powerToggle;
    this.siteIcon = siteIcon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that bind receives the new root itself, while
    // passing parent still lets the inflater build layout parameters for it. When attachToParent
    // is true the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTabBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so after a break it names the view that was not found.
    int id;
    // Lookups run in a fixed order inside a labelled block, and the first null result breaks out
    // before the constructor. For example, a tree lacking R.id.siteIcon passes the first five
    // checks and then exits with id set to R.id.siteIcon.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.customStatusToolbar;
      CustomStatusToolbar customStatusToolbar = ViewBindings.findChildViewById(rootView, id);
      if (customStatusToolbar == null) {
        break missingId;
      }

      id = R.id.down_arrow;
      ImageView downArrow = ViewBindings.findChildViewById(rootView, id);
      if (downArrow == null) {
        break missingId;
      }

      id = R.id.powerToggle;
      ImageView powerToggle = ViewBindings.findChildViewById(rootView, id);
      if (powerToggle == null) {
        break missingId;
      }

      id = R.id.siteIcon;
      ImageView siteIcon = ViewBindings.findChildViewById(rootView, id);
      if (siteIcon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentHomeTabBinding((LinearLayout) rootView, appBar, container,
          customStatusToolbar, downArrow, powerToggle, siteIcon, title);
    }
    // The resource name is looked up only on failure, and the error is raised as a
    // NullPointerException carrying that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
