/*
 * Connects a WifiSettingsFragment to the views in its inflated layout and sends taps on the
 * discovery button to the fragment's handler. The constructor finds each view by id, casts it and
 * stores it in the fragment's fields. unbind later clears those fields and removes the click
 * listener, and it works only once per binding.
 */
package com.zenberel.evalvecontrol.ui.settings.connect_connection_hub_to_another_wifi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class WifiSettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private WifiSettingsFragment target;

  /**
   * Kept separately because unbind clears the fragment's button field before it removes the click
   * listener.
   */
  private View wifiDiscoveryButtonView;

  @UiThread
  public WifiSettingsFragment_ViewBinding(final WifiSettingsFragment target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, so a layout without this id fails
    // with a message that points at both.
    view = Utils.findRequiredView(source, R.id.wifiDiscoveryButton, "field 'wifiDiscoveryButton' and method 'wifiDiscoveryButtonClicked'");
    target.wifiDiscoveryButton = Utils.castView(view, R.id.wifiDiscoveryButton, "field 'wifiDiscoveryButton'", Button.class);
    wifiDiscoveryButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap starts discovery only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.wifiDiscoveryButtonClicked();
      }
    });
    target.wifiDiscoveryProgressBar = Utils.findRequiredViewAsType(source, R.id.wifiDiscoveryProgressBar, "field 'wifiDiscoveryProgressBar'", ProgressBar.class);
    target.wifiNetworksRecyclerView = Utils.findRequiredViewAsType(source, R.id.wifiNetworksRecyclerView, "field 'wifiNetworksRecyclerView'", RecyclerView.class);
    target.noWifiNetworkFoundTextView = Utils.findRequiredViewAsType(source, R.id.noWifiNetworkFoundTextView, "field 'noWifiNetworkFoundTextView'", TextView.class);
    target.noWifiNetworkFoundView = Utils.findRequiredView(source, R.id.noWifiNetworkFoundView, "field 'noWifiNetworkFoundView'");
    target.foundWifiSectionTitle = Utils.findRequiredViewAsType(source, R.id.foundWifiSectionTitle, "field 'foundWifiSectionTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiSettingsFragment target = this.target;
    // A second unbind throws instead of running again on a fragment that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wifiDiscoveryButton = null;
    target.wifiDiscoveryProgressBar = null;
    target.wifiNetworksRecyclerView = null;
    target.noWifiNetworkFoundTextView = null;
    target.noWifiNetworkFoundView = null;
    target.foundWifiSectionTitle = null;

    // Removing the listener drops the anonymous class's reference to the fragment along with the
    // field references.
    wifiDiscoveryButtonView.setOnClickListener(null);
    wifiDiscoveryButtonView = null;
  }
}
