/*
 * Gives typed access to the three views of the rooms-and-devices settings list layout, whose root
 * must be a FrameLayout. The inflate overloads build the layout and hand it to bind, which looks
 * up the floating action button, the recycler view and the title text by ID in that order, and
 * builds the binding only when all three exist; the first missing one aborts with an exception
 * naming its ID.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenberel.connectcontrol.R;

public final class FragmentRoomsAndDevicesSettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton addRoomsAndDevicesSettingsButton;

  @NonNull
  public final RecyclerView roomsAndDevicesSettingsRecyclerView;

  @NonNull
  public final TextView roomsTitleTextView;

  private FragmentRoomsAndDevicesSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton addRoomsAndDevicesSettingsButton,
      @NonNull RecyclerView roomsAndDevicesSettingsRecyclerView,
      @NonNull TextView roomsTitleTextView) {
    this.rootView = rootView;
    this.addRoomsAndDevicesSettingsButton = addRoomsAndDevicesSettingsButton;
    this.roomsAndDevicesSettingsRecyclerView = roomsAndDevicesSettingsRecyclerView;
    this.roomsTitleTextView = roomsTitleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomsAndDevicesSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomsAndDevicesSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply LayoutParams without attaching, so the returned
    // view is the layout root that bind expects.
    View root = inflater.inflate(R.layout.fragment_rooms_and_devices_settings, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomsAndDevicesSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // id is set before each lookup so it names the view that failed when the block breaks; if only
    // roomsTitleTextView is absent, the first two lookups pass and the message names that ID.
    missingId: {
      id = R.id.addRoomsAndDevicesSettingsButton;
      // The lookup searches below rootView only, and the assignment casts, so a view of another
      // class under this ID throws ClassCastException.
      FloatingActionButton addRoomsAndDevicesSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (addRoomsAndDevicesSettingsButton == null) {
        break missingId;
      }

      id = R.id.roomsAndDevicesSettingsRecyclerView;
      RecyclerView roomsAndDevicesSettingsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (roomsAndDevicesSettingsRecyclerView == null) {
        break missingId;
      }

      id = R.id.roomsTitleTextView;
      TextView roomsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (roomsTitleTextView == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast fails if rootView is not a
      // FrameLayout.
      return new FragmentRoomsAndDevicesSettingsBinding((FrameLayout) rootView,
          addRoomsAndDevicesSettingsButton, roomsAndDevicesSettingsRecyclerView,
          roomsTitleTextView);
    }
    // The resource name is resolved only on failure; an ID unknown to these resources makes
    // getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
