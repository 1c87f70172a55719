/*
 * Binds the fragment_base_tab layout, whose LinearLayout root holds an app bar, a custom status
 * toolbar and a FrameLayout container. Inflating creates the layout and passes the root to bind,
 * which fetches the three children by id and returns an instance with every field non-null, or
 * throws naming the first missing id.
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

import com.google.android.material.appbar.AppBarLayout;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.CustomStatusToolbar;

public final class FragmentBaseTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CustomStatusToolbar customStatusToolbar;

  private FragmentBaseTabBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull FrameLayout container, @NonNull CustomStatusToolbar customStatusToolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.container = container;
    this.customStatusToolbar = customStatusToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseTabBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately after inflating so the parent can shape layout params while
    // bind still receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_base_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseTabBinding bind(@NonNull View rootView) {
    // Holds the id being looked up; on a break out of the labeled block it names the view that was
    // missing, which becomes the exception message.
    int id;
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

      // The cast requires the layout root to be a LinearLayout.
      return new FragmentBaseTabBinding((LinearLayout) rootView, appBar, container,
          customStatusToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
