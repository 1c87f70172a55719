/*
 * Gives typed access to a device row holding a name text view and a status text view. inflate
 * loads R.layout.row_fw_updrade_device, and bind looks up both children by id under the root. A
 * binding is built only when both are found; otherwise bind throws, naming the first missing id.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class RowFwUpdradeDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fwUpgradeDeviceName;

  @NonNull
  public final TextView fwUpgradeDeviceStatus;

  private RowFwUpdradeDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fwUpgradeDeviceName, @NonNull TextView fwUpgradeDeviceStatus) {
    this.rootView = rootView;
    this.fwUpgradeDeviceName = fwUpgradeDeviceName;
    this.fwUpgradeDeviceStatus = fwUpgradeDeviceStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFwUpdradeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the row stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFwUpdradeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets it provide layout parameters, and addView
    // then attaches it. A null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.row_fw_updrade_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFwUpdradeDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked in order, name then status, so if both are absent the message names only the
    // name view.
    missingId: {
      id = R.id.fw_upgrade_device_name;
      TextView fwUpgradeDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (fwUpgradeDeviceName == null) {
        break missingId;
      }

      id = R.id.fw_upgrade_device_status;
      TextView fwUpgradeDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (fwUpgradeDeviceStatus == null) {
        break missingId;
      }

      // The root must be a LinearLayout or the cast throws ClassCastException.
      return new RowFwUpdradeDeviceBinding((LinearLayout) rootView, fwUpgradeDeviceName,
          fwUpgradeDeviceStatus);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
