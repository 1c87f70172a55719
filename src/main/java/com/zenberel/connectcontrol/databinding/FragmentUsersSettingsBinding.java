/*
 * Gives typed access to the four views of the fragment_users_settings layout: a list of paired
 * apps, a title, and a text and a view shown when no logs are found. inflate creates the tree from
 * the layout, adds it to a parent when asked, and passes it to bind. bind requires every child to
 * be present and throws on the first missing one, so a successful binding never holds a null view.
 * The root must be a LinearLayout.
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

public final class FragmentUsersSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noActionLogsFoundTextView;

  @NonNull
  public final View noActionLogsFoundView;

  @NonNull
  public final RecyclerView rvPairedApps;

  @NonNull
  public final TextView usersTitleTextView;

  private FragmentUsersSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noActionLogsFoundTextView, @NonNull View noActionLogsFoundView,
      @NonNull RecyclerView rvPairedApps, @NonNull TextView usersTitleTextView) {
    this.rootView = rootView;
    this.noActionLogsFoundTextView = noActionLogsFoundTextView;
    this.noActionLogsFoundView = noActionLogsFoundView;
    this.rvPairedApps = rvPairedApps;
    this.usersTitleTextView = usersTitleTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUsersSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUsersSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so that inflate returns the layout root itself; attaching, if
    // requested, is done separately by addView on the next lines.
    View root = inflater.inflate(R.layout.fragment_users_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUsersSettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // The lookups run in a fixed order and stop at the first miss, so only one missing id is
    // reported even when several views are absent.
    missingId: {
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

      id = R.id.rvPairedApps;
      RecyclerView rvPairedApps = ViewBindings.findChildViewById(rootView, id);
      if (rvPairedApps == null) {
        break missingId;
      }

      id = R.id.usersTitleTextView;
      TextView usersTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (usersTitleTextView == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded; the cast fails if the layout root is not a
      // LinearLayout.
      return new FragmentUsersSettingsBinding((LinearLayout) rootView, noActionLogsFoundTextView,
          noActionLogsFoundView, rvPairedApps, usersTitleTextView);
    }
    // id holds the id whose lookup returned null, because each assignment to id comes right before
    // its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
