/*
 * Gives typed access to the two views of the fragment_weekplan_overview layout: a floating button
 * and a list of weekplans. inflate creates the tree from the layout, adds it to a parent when
 * asked, and passes the root to bind. bind looks up both children by id and throws, naming the
 * missing id, if either is absent. The root must be a FrameLayout.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenberel.connectcontrol.R;

public final class FragmentWeekplanOverviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton weekplanNewBtn;

  @NonNull
  public final RecyclerView weekplanOverviewRecyclerview;

  private FragmentWeekplanOverviewBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton weekplanNewBtn,
      @NonNull RecyclerView weekplanOverviewRecyclerview) {
    this.rootView = rootView;
    this.weekplanNewBtn = weekplanNewBtn;
    this.weekplanOverviewRecyclerview = weekplanOverviewRecyclerview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeekplanOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeekplanOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so that inflate returns the layout root rather than the parent; when
    // attachToParent is true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_weekplan_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeekplanOverviewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Leaving this block through a break lands on the throw below, with id set to the lookup that
    // failed; for example, a missing list leaves id equal to R.id.weekplan_overview_recyclerview.
    missingId: {
      id = R.id.weekplan_new_btn;
      FloatingActionButton weekplanNewBtn = ViewBindings.findChildViewById(rootView, id);
      if (weekplanNewBtn == null) {
        break missingId;
      }

      id = R.id.weekplan_overview_recyclerview;
      RecyclerView weekplanOverviewRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (weekplanOverviewRecyclerview == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; a root that is not a FrameLayout fails the cast.
      return new FragmentWeekplanOverviewBinding((FrameLayout) rootView, weekplanNewBtn,
          weekplanOverviewRecyclerview);
    }
    // The resource name gives a readable id in the exception message instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
