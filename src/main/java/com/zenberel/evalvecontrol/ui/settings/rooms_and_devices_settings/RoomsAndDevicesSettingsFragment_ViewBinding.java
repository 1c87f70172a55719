/*
 * Binds the fragment's recycler view and add button from an inflated view, and routes add-button
 * clicks to addRoomClicked through ButterKnife's debouncing listener. unbind reverses this once:
 * it nulls the fields, detaches the listener and throws if it is called again.
 */
package com.zenberel.evalvecontrol.ui.settings.rooms_and_devices_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class RoomsAndDevicesSettingsFragment_ViewBinding implements Unbinder {
  private RoomsAndDevicesSettingsFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's field has been nulled.
   */
  private View addButtonView;

  @UiThread
  public RoomsAndDevicesSettingsFragment_ViewBinding(final RoomsAndDevicesSettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails with the quoted description if the id is missing or the view is of the wrong type.
    target.roomsRecyclerView = Utils.findRequiredViewAsType(source, R.id.roomsAndDevicesSettingsRecyclerView, "field 'roomsRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.addRoomsAndDevicesSettingsButton, "field 'addRoomsAndDevicesSettingsButton' and method 'addRoomClicked'");
    target.addRoomsAndDevicesSettingsButton = Utils.castView(view, R.id.addRoomsAndDevicesSettingsButton, "field 'addRoomsAndDevicesSettingsButton'", FloatingActionButton.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addRoomClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomsAndDevicesSettingsFragment target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomsRecyclerView = null;
    target.addRoomsAndDevicesSettingsButton = null;

    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
