/*
 * Assigns the three views of the history log screen to a HistoryLogSettingsFragment's fields. It
 * looks each one up by id in source and casts it to the field type; a missing id makes the
 * constructor throw. unbind nulls the same three fields and can run only once.
 */
package com.zenberel.evalvecontrol.ui.settings.history_log_settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class HistoryLogSettingsFragment_ViewBinding implements Unbinder {
  private HistoryLogSettingsFragment target;

  @UiThread
  public HistoryLogSettingsFragment_ViewBinding(HistoryLogSettingsFragment target, View source) {
    this.target = target;

    target.actionLogsRecyclerView = Utils.findRequiredViewAsType(source, R.id.actionLogsRecyclerView, "field 'actionLogsRecyclerView'", RecyclerView.class);
    target.noActionLogsFoundTextView = Utils.findRequiredViewAsType(source, R.id.recyclerViewEmptyTextView, "field 'noActionLogsFoundTextView'", TextView.class);
    target.noActionLogsFoundView = Utils.findRequiredView(source, R.id.recyclerViewEmptyView, "field 'noActionLogsFoundView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryLogSettingsFragment target = this.target;
    // Because this.target is nulled right after this check, a repeated unbind throws here instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionLogsRecyclerView = null;
    target.noActionLogsFoundTextView = null;
    target.noActionLogsFoundView = null;
  }
}
