/*
 * Gives typed access to the back button, bottom app bar, toolbar and web view of the
 * fragment_azure_authentication layout. Both inflate methods create the layout and hand its root
 * to bind, which finds the four children by id and builds the instance, or throws naming the first
 * id that is absent.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zenberel.connectcontrol.R;

public final class FragmentAzureAuthenticationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final AppBarLayout bottomBar;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final WebView webView;

  /**
   * Private; instances come only from bind, after each view has been checked for null.
   */
  private FragmentAzureAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull AppBarLayout bottomBar,
      @NonNull Toolbar bottomToolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomBar = bottomBar;
    this.bottomToolbar = bottomToolbar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAzureAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAzureAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attaching happens afterwards so bind
    // is handed the layout root itself.
    View root = inflater.inflate(R.layout.fragment_azure_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAzureAuthenticationBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it still holds the id whose view was not
    // found; the lookups run in a fixed order, so only the first missing view is reported.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottom_bar;
      AppBarLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      Toolbar bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Only reached when all four views were found; the root must be a ConstraintLayout for the
      // cast to succeed.
      return new FragmentAzureAuthenticationBinding((ConstraintLayout) rootView, backButton,
          bottomBar, bottomToolbar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
