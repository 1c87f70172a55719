/*
 * Connects the list, the empty-state text and the empty-state container of UsersSettingsFragment
 * to its fields by view id, and nulls them on unbind. unbind may run only once.
 */
package com.zenberel.evalvecontrol.ui.settings.users_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class UsersSettingsFragment_ViewBinding implements Unbinder {
  private UsersSettingsFragment target;

  @UiThread
  public UsersSettingsFragment_ViewBinding(UsersSettingsFragment target, View source) {
    this.target = target;

    target.pairedAppsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvPairedApps, "field 'pairedAppsRecyclerView'", RecyclerView.class);
    target.noUsersFoundTextView = Utils.findRequiredViewAsType(source, R.id.recyclerViewEmptyTextView, "field 'noUsersFoundTextView'", TextView.class);
    // The empty-state container only has to exist, because its field accepts any View, so no type
    // check is made.
    target.noUsersFoundView = Utils.findRequiredView(source, R.id.recyclerViewEmptyView, "field 'noUsersFoundView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersSettingsFragment target = this.target;
    // A second unbind fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pairedAppsRecyclerView = null;
    target.noUsersFoundTextView = null;
    target.noUsersFoundView = null;
  }
}
