/*
 * Binds the fragment_cloud_level layout to ten typed view fields. inflate expands the layout, adds
 * it to a parent if asked, and passes the root to bind. bind finds each required child and only
 * then calls the private constructor. A missing child makes bind throw a NullPointerException that
 * names it, so a returned instance has every field set.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentCloudLevelBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so the layout's top
   * element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat cloudFullSwitch;

  @NonNull
  public final TextView cloudFullTextview;

  @NonNull
  public final TextView cloudStatus;

  @NonNull
  public final Button cloudWhatsNewButton;

  @NonNull
  public final Button dashboardButton;

  @NonNull
  public final LinearLayout labsDashboardButtonLayout;

  @NonNull
  public final Button licenseButton;

  @NonNull
  public final LinearLayout licenseButtonLayout;

  @NonNull
  public final TextView localconnectionTextview;

  @NonNull
  public final RelativeLayout remoteSwitchRow;

  private FragmentCloudLevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat cloudFullSwitch, @NonNull TextView cloudFullTextview,
      @NonNull TextView cloudStatus, @NonNull Button cloudWhatsNewButton,
      @NonNull Button dashboardButton, @NonNull LinearLayout labsDashboardButtonLayout,
      @NonNull Button licenseButton, @NonNull LinearLayout licenseButtonLayout,
      @NonNull TextView localconnectionTextview, @NonNull RelativeLayout remoteSwitchRow) {
    this.rootView = rootView;
    this.cloudFullSwitch = cloudFullSwitch;
    this.cloudFullTextview = cloudFullTextview;
    this.cloudStatus = cloudStatus;
    this.cloudWhatsNewButton = cloudWhatsNewButton;
    this.dashboardButton = dashboardButton;
    this.labsDashboardButtonLayout = labsDashboardButtonLayout;
    this.licenseButton = licenseButton;
    this.licenseButtonLayout = licenseButtonLayout;
    this.localconnectionTextview = localconnectionTextview;
    this.remoteSwitchRow = remoteSwitchRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudLevelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams for the root from a container, and the
    // view is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudLevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build LayoutParams from it. attachToRoot
    // stays false so the call returns the layout root rather than the parent, and that root is
    // what bind needs.
    View root = inflater.inflate(R.layout.fragment_cloud_level, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudLevelBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks past the return to the throw, and id still holds the id that failed.
    // For example, if the first three lookups succeed and cloudWhatsNewButton is absent, the block
    // exits with id equal to R.id.cloudWhatsNewButton.
    missingId: {
      id = R.id.cloud_full_switch;
      // findChildViewById returns null rather than throwing when the id is not found under the
      // root, which is what each null test relies on.
      SwitchCompat cloudFullSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cloudFullSwitch == null) {
        break missingId;
      }

      id = R.id.cloud_full_textview;
      TextView cloudFullTextview = ViewBindings.findChildViewById(rootView, id);
      if (cloudFullTextview == null) {
        break missingId;
      }

      id = R.id.cloud_status;
      TextView cloudStatus = ViewBindings.findChildViewById(rootView, id);
      if (cloudStatus == null) {
        break missingId;
      }

      id = R.id.cloudWhatsNewButton;
      Button cloudWhatsNewButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudWhatsNewButton == null) {
        break missingId;
      }

      id = R.id.dashboard_button;
      Button dashboardButton = ViewBindings.findChildViewById(rootView, id);
      if (dashboardButton == null) {
        break missingId;
      }

      id = R.id.labs_dashboard_button_layout;
      LinearLayout labsDashboardButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (labsDashboardButtonLayout == null) {
        break missingId;
      }

      id = R.id.license_button;
      Button licenseButton = ViewBindings.findChildViewById(rootView, id);
      if (licenseButton == null) {
        break missingId;
      }

      id = R.id.license_button_layout;
      LinearLayout licenseButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (licenseButtonLayout == null) {
        break missingId;
      }

      id = R.id.localconnection_textview;
      TextView localconnectionTextview = ViewBindings.findChildViewById(rootView, id);
      if (localconnectionTextview == null) {
        break missingId;
      }

      id = R.id.remote_switch_row;
      RelativeLayout remoteSwitchRow = ViewBindings.findChildViewById(rootView, id);
      if (remoteSwitchRow == null) {
        break missingId;
      }

      // Even with all children found, this cast throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new FragmentCloudLevelBinding((ConstraintLayout) rootView, cloudFullSwitch,
          cloudFullTextview, cloudStatus, cloudWhatsNewButton, dashboardButton,
          labsDashboardButtonLayout, licenseButton, licenseButtonLayout, localconnectionTextview,
          remoteSwitchRow);
    }
    // getResourceName maps the int back to its resource name for the message; it throws
    // Resources.NotFoundException for an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
