/*
 * Holds direct references to the views of the discovery screen layout, so callers can reach its
 * buttons, two progress bars, description text and list without repeated lookups. Both inflate
 * overloads build the tree from R.layout.fragment_discovery and pass it to bind. bind resolves
 * every child by id, throws if any is absent, and only then builds the binding. Fields never
 * change after construction, and getRoot returns the LinearLayout the whole tree hangs from.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class FragmentDiscoveryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addLocationButton;

  @NonNull
  public final ProgressBar addLocationProgressBar;

  @NonNull
  public final ProgressBar addLocationProgressBarProgress;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final RecyclerView discoveryRecyclerView;

  @NonNull
  public final Button installationWizardButton;

  @NonNull
  public final Button supportButton;

  private FragmentDiscoveryBinding(@NonNull LinearLayout rootView, @NonNull Button addLocationButton,
      @NonNull ProgressBar addLocationProgressBar,
      @NonNull ProgressBar addLocationProgressBarProgress, @NonNull TextView descriptionTextView,
      @NonNull RecyclerView discoveryRecyclerView, @NonNull Button installationWizardButton,
      @NonNull Button supportButton) {
    this.rootView = rootView;
    this.addLocationButton = addLocationButton;
    this.addLocationProgressBar = addLocationProgressBar;
    this.addLocationProgressBarProgress = addLocationProgressBarProgress;
    this.descriptionTextView = descriptionTextView;
    this.discoveryRecyclerView = discoveryRecyclerView;
    this.installationWizardButton = installationWizardButton;
    this.supportButton = supportButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the parent only supplies layout params here and
    // addView below does the attaching. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_discovery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscoveryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and stop at the first miss, so later views are not checked and
    // one call reports at most one missing id.
    missingId: {
      id = R.id.addLocationButton;
      Button addLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (addLocationButton == null) {
        break missingId;
      }

      id = R.id.addLocationProgressBar;
      ProgressBar addLocationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (addLocationProgressBar == null) {
        break missingId;
      }

      id = R.id.addLocationProgressBarProgress;
      ProgressBar addLocationProgressBarProgress = ViewBindings.findChildViewById(rootView, id);
      if (addLocationProgressBarProgress == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      // This view alone is found under the snake_case id discovery_recycler_view; the field name
      // does not follow that id.
      id = R.id.discovery_recycler_view;
      RecyclerView discoveryRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (discoveryRecyclerView == null) {
        break missingId;
      }

      id = R.id.installationWizardButton;
      Button installationWizardButton = ViewBindings.findChildViewById(rootView, id);
      if (installationWizardButton == null) {
        break missingId;
      }

      id = R.id.supportButton;
      Button supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException after all lookups succeed.
      return new FragmentDiscoveryBinding((LinearLayout) rootView, addLocationButton,
          addLocationProgressBar, addLocationProgressBarProgress, descriptionTextView,
          discoveryRecyclerView, installationWizardButton, supportButton);
    }
    // Example: if supportButton is absent, the first six lookups pass, id still holds
    // R.id.supportButton, and the exception message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
