/*
 * Typed handle for fragment_room_overview with its LinearLayout root and one RecyclerView; both
 * inflate overloads end in bind, which finds the RecyclerView by id and throws a
 * NullPointerException naming the missing id if it is not found.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentRoomOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView roomOverviewRecyclerview;

  private FragmentRoomOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView roomOverviewRecyclerview) {
    this.rootView = rootView;
    this.roomOverviewRecyclerview = roomOverviewRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent afterwards, so parent still supplies
    // layout parameters while bind receives the inflated root rather than parent; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_room_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomOverviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.room_overview_recyclerview;
      RecyclerView roomOverviewRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (roomOverviewRecyclerview == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentRoomOverviewBinding((LinearLayout) rootView, roomOverviewRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
