/*
 * Holds typed references to the history log settings layout: a LinearLayout root with a title, a
 * RecyclerView of action logs and an empty-state text and view. The inflate methods create the
 * layout and pass its root to bind. bind looks up the four children by id and builds the instance,
 * or throws with the name of the first missing one.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

/**
 * The constructor is private, so instances come only from bind or inflate, after all four children
 * are confirmed present.
 */
public final class FragmentHistoryLogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView actionLogsRecyclerView;

  @NonNull
  public final TextView historyLogTitleTextView;

  @NonNull
  public final TextView noActionLogsFoundTextView;

  /**
   * Typed as a plain View, so any widget with this id satisfies the lookup.
   */
  @NonNull
  public final View noActionLogsFoundView;

  private FragmentHistoryLogSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView actionLogsRecyclerView, @NonNull TextView historyLogTitleTextView,
      @NonNull TextView noActionLogsFoundTextView, @NonNull View noActionLogsFoundView) {
    this.rootView = rootView;
    this.actionLogsRecyclerView = actionLogsRecyclerView;
    this.historyLogTitleTextView = historyLogTitleTextView;
    this.noActionLogsFoundTextView = noActionLogsFoundTextView;
    this.noActionLogsFoundView = noActionLogsFoundView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryLogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryLogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so the object bound is the layout root
    // itself. attachToParent true with a null parent fails with NullPointerException.
    View root = inflater.inflate(R.layout.fragment_history_log_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryLogSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path. Because id is
    // assigned before each search, it then holds the id of the missing view.
    missingId: {
      id = R.id.actionLogsRecyclerView;
      RecyclerView actionLogsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (actionLogsRecyclerView == null) {
        break missingId;
      }

      id = R.id.historyLogTitleTextView;
      TextView historyLogTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyLogTitleTextView == null) {
        break missingId;
      }

      id = R.id.noActionLogsFoundTextView;
      TextView noActionLogsFoundTextView = ViewBindings.findChildViewById(rootView, id);
      if (noActionLogsFoundTextView == null) {
        break missingId;
      }

      id = R.id.noActionLogsFoundView;
      View noActionLogsFoundView = ViewBindings.findChildViewById(rootView, id);
      if (noActionLogsFoundView == null) {
        break missingId;
      }

      // Casts the root to LinearLayout. Binding a root of another type throws ClassCastException.
      return new FragmentHistoryLogSettingsBinding((LinearLayout) rootView, actionLogsRecyclerView,
          historyLogTitleTextView, noActionLogsFoundTextView, noActionLogsFoundView);
    }
    // Converts the numeric id into its resource name, so the exception names the missing view
    // instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
