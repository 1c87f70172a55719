/*
 * Wraps a row whose whole layout is a single TextView, so the binding holds only that root and
 * returns it from getRoot.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenberel.connectcontrol.R;

public final class RowFwUpgradeRoomBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private RowFwUpgradeRoomBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowFwUpgradeRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowFwUpgradeRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so layout parameters apply, then attaches on
    // request; a null parent with attach true throws at addView.
    View root = inflater.inflate(R.layout.row_fw_upgrade_room, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowFwUpgradeRoomBinding bind(@NonNull View rootView) {
    // Rejects a null root up front, because the cast alone would let null through. A root that is
    // not a TextView throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RowFwUpgradeRoomBinding((TextView) rootView);
  }
}
