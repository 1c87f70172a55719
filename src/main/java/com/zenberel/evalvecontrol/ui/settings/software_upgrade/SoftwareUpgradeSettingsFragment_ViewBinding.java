/*
 * Wires the fragment's start button to startUpdateClicked when ButterKnife.bind runs in
 * onCreateView. The constructor finds the button by id, failing with a message if it is absent,
 * and attaches the click listener; unbind detaches the listener and drops both references.
 */
package com.zenberel.evalvecontrol.ui.settings.software_upgrade;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class SoftwareUpgradeSettingsFragment_ViewBinding implements Unbinder {
  private com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment target;

  private View startUpdateButton;

  @UiThread
  public SoftwareUpgradeSettingsFragment_ViewBinding(final com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start_update_button, "method 'startUpdateClicked'");
    startUpdateButton = view;
    // The debouncing listener suppresses rapid repeated taps, so one burst calls
    // startUpdateClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startUpdateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    startUpdateButton.setOnClickListener(null);
    startUpdateButton = null;
  }
}
