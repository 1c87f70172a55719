/*
 * Binds the fragment_connect_connection_hub_to_another_wifi_settings layout, rooted in a
 * LinearLayout, to six required views. These are two TextViews, a plain View, a Button, a
 * ProgressBar and a RecyclerView. inflate expands the layout unattached and optionally adds it to
 * a parent before bind looks up each child. One missing child makes bind throw a
 * NullPointerException naming it, so no partly filled binding is returned.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentConnectConnectionHubToAnotherWifiSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind's cast requires the layout root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView foundWifiSectionTitle;

  @NonNull
  public final TextView noWifiNetworkFoundTextView;

  /**
   * Typed as plain View, so this id may belong to any view class, and callers get only View
   * methods without casting.
   */
  @NonNull
  public final View noWifiNetworkFoundView;

  @NonNull
  public final Button wifiDiscoveryButton;

  @NonNull
  public final ProgressBar wifiDiscoveryProgressBar;

  @NonNull
  public final RecyclerView wifiNetworksRecyclerView;

  private FragmentConnectConnectionHubToAnotherWifiSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView foundWifiSectionTitle, @NonNull TextView noWifiNetworkFoundTextView,
      @NonNull View noWifiNetworkFoundView, @NonNull Button wifiDiscoveryButton,
      @NonNull ProgressBar wifiDiscoveryProgressBar,
      @NonNull RecyclerView wifiNetworksRecyclerView) {
    this.rootView = rootView;
    this.foundWifiSectionTitle = foundWifiSectionTitle;
    this.noWifiNetworkFoundTextView = noWifiNetworkFoundTextView;
    this.noWifiNetworkFoundView = noWifiNetworkFoundView;
    this.wifiDiscoveryButton = wifiDiscoveryButton;
    this.wifiDiscoveryProgressBar = wifiDiscoveryProgressBar;
    this.wifiNetworksRecyclerView = wifiNetworksRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectConnectionHubToAnotherWifiSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectConnectionHubToAnotherWifiSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root; the parent is used only to
    // build its LayoutParams.
    View root = inflater.inflate(R.layout.fragment_connect_connection_hub_to_another_wifi_settings, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectConnectionHubToAnotherWifiSettingsBinding bind(
      @NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // Say foundWifiSectionTitle and noWifiNetworkFoundTextView are present but
    // noWifiNetworkFoundView is not. The third step breaks out with id set to
    // R.id.noWifiNetworkFoundView, and that id's name appears in the exception.
    missingId: {
      id = R.id.foundWifiSectionTitle;
      TextView foundWifiSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (foundWifiSectionTitle == null) {
        break missingId;
      }

      id = R.id.noWifiNetworkFoundTextView;
      TextView noWifiNetworkFoundTextView = ViewBindings.findChildViewById(rootView, id);
      if (noWifiNetworkFoundTextView == null) {
        break missingId;
      }

      id = R.id.noWifiNetworkFoundView;
      // Assigning the generic result to View means this step never fails on the found view's
      // class; only its absence breaks out.
      View noWifiNetworkFoundView = ViewBindings.findChildViewById(rootView, id);
      if (noWifiNetworkFoundView == null) {
        break missingId;
      }

      id = R.id.wifiDiscoveryButton;
      Button wifiDiscoveryButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiDiscoveryButton == null) {
        break missingId;
      }

      id = R.id.wifiDiscoveryProgressBar;
      // If the id matched a view of another class, the implicit cast of the generic result would
      // throw ClassCastException here rather than breaking out.
      ProgressBar wifiDiscoveryProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (wifiDiscoveryProgressBar == null) {
        break missingId;
      }

      id = R.id.wifiNetworksRecyclerView;
      RecyclerView wifiNetworksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (wifiNetworksRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentConnectConnectionHubToAnotherWifiSettingsBinding((LinearLayout) rootView,
          foundWifiSectionTitle, noWifiNetworkFoundTextView, noWifiNetworkFoundView,
          wifiDiscoveryButton, wifiDiscoveryProgressBar, wifiNetworksRecyclerView);
    }
    // getResourceName throws Resources.NotFoundException if the id cannot be resolved to a name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
