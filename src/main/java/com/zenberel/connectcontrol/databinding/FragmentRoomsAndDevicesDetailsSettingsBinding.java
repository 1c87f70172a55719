/*
 * Gives typed access to the views of the rooms-and-devices details settings layout, whose root
 * must be a LinearLayout. Both inflate overloads build the view tree and then hand it to bind, and
 * callers holding an already inflated view can call bind directly. bind looks up 27 child views by
 * resource ID in a fixed order and builds the binding only when every one is found; the first one
 * missing aborts with an exception naming its ID. The fields are final, so a binding keeps
 * pointing at the views it found when it was built.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;
import com.zenberel.connectcontrol.ui.common.views.LockableViewPager;

/**
 * Immutable holder of the looked-up views; instances come only from bind, so every field is
 * non-null once a binding exists.
 */
public final class FragmentRoomsAndDevicesDetailsSettingsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it is given to LinearLayout, so the layout's
   * top-level element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addDevicesButton;

  @NonNull
  public final ProgressBar addDevicesProgressBar;

  @NonNull
  public final Spinner boostHeatingNewValueSpinner;

  @NonNull
  public final TextView boostHeatingNewValueTextView;

  /**
   * Typed as TextView to match the lookup in bind, so only TextView methods are reachable through
   * this field.
   */
  @NonNull
  public final TextView boostHeatingSwitch;

  @NonNull
  public final Spinner boostVentilationNewValueSpinner;

  @NonNull
  public final TextView boostVentilationNewValueTextView;

  @NonNull
  public final Switch boostVentilationSwitch;

  @NonNull
  public final RecyclerView devicesRecyclerView;

  @NonNull
  public final TextView devicesRecyclerViewEmptyTextView;

  /**
   * Declared as plain View, so any view class under this ID satisfies the lookup.
   */
  @NonNull
  public final View devicesRecyclerViewEmptyView;

  @NonNull
  public final TextView devicesTextView;

  @NonNull
  public final TextView functionSettingsTextView;

  @NonNull
  public final LinearLayout functionsLinearLayout;

  @NonNull
  public final LinearLayout llBoostHeating;

  @NonNull
  public final LinearLayout llBoostVentilation;

  @NonNull
  public final LinearLayout llOpenWindowDetection;

  @NonNull
  public final LinearLayout llPresenceDetection;

  /**
   * Typed as RelativeLayout, unlike llBoostHeating, llBoostVentilation, llOpenWindowDetection and
   * llPresenceDetection, which are LinearLayouts.
   */
  @NonNull
  public final RelativeLayout llSingleValveFilterChange;

  @NonNull
  public final Switch openWindowDetectionSwitch;

  @NonNull
  public final Switch presenceDetectionSwitch;

  @NonNull
  public final NestedScrollView roomAndDeviceDetailsScrollView;

  /**
   * App-specific view class; the layout must use ClearableEditText or a subclass under this ID or
   * the lookup's cast fails.
   */
  @NonNull
  public final ClearableEditText roomNameDetailSettingsEditText;

  @NonNull
  public final TextView roomTypeSettingsTextView;

  /**
   * The layout must use LockableViewPager under room_type_viewpager; the page indicator below is
   * bound separately and is not linked to it here.
   */
  @NonNull
  public final LockableViewPager roomTypeViewpager;

  @NonNull
  public final CirclePageIndicator roomTypeViewpagerIndicator;

  @NonNull
  public final TextView singleValveFilterChangeResetTime;

  private FragmentRoomsAndDevicesDetailsSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button addDevicesButton, @NonNull ProgressBar addDevicesProgressBar,
      @NonNull Spinner boostHeatingNewValueSpinner, @NonNull TextView boostHeatingNewValueTextView,
      @NonNull TextView boostHeatingSwitch, @NonNull Spinner boostVentilationNewValueSpinner,
      @NonNull TextView boostVentilationNewValueTextView, @NonNull Switch boostVentilationSwitch,
      @NonNull RecyclerView devicesRecyclerView, @NonNull TextView devicesRecyclerViewEmptyTextView,
      @NonNull View devicesRecyclerViewEmptyView, @NonNull TextView devicesTextView,
      @NonNull TextView functionSettingsTextView, @NonNull LinearLayout functionsLinearLayout,
      @NonNull LinearLayout llBoostHeating, @NonNull LinearLayout llBoostVentilation,
      @NonNull LinearLayout llOpenWindowDetection, @NonNull LinearLayout llPresenceDetection,
      @NonNull RelativeLayout llSingleValveFilterChange,
      @NonNull Switch openWindowDetectionSwitch, @NonNull Switch presenceDetectionSwitch,
      @NonNull NestedScrollView roomAndDeviceDetailsScrollView,
      @NonNull ClearableEditText roomNameDetailSettingsEditText,
      @NonNull TextView roomTypeSettingsTextView, @NonNull LockableViewPager roomTypeViewpager,
      @NonNull CirclePageIndicator roomTypeViewpagerIndicator,
      @NonNull TextView singleValveFilterChangeResetTime) {
    this.rootView = rootView;
    this.addDevicesButton = addDevicesButton;
    this.addDevicesProgressBar = addDevicesProgressBar;
    this.boostHeatingNewValueSpinner = boostHeatingNewValueSpinner;
    this.boostHeatingNewValueTextView = boostHeatingNewValueTextView;
    this.boostHeatingSwitch = boostHeatingSwitch;
    this.boostVentilationNewValueSpinner = boostVentilationNewValueSpinner;
    this.boostVentilationNewValueTextView = boostVentilationNewValueTextView;
    this.boostVentilationSwitch = boostVentilationSwitch;
    this.devicesRecyclerView = devicesRecyclerView;
    this.devicesRecyclerViewEmptyTextView = devicesRecyclerViewEmptyTextView;
    this.devicesRecyclerViewEmptyView = devicesRecyclerViewEmptyView;
    this.devicesTextView = devicesTextView;
    this.functionSettingsTextView = functionSettingsTextView;
    this.functionsLinearLayout = functionsLinearLayout;
    this.llBoostHeating = llBoostHeating;
    this.llBoostVentilation = llBoostVentilation;
    this.llOpenWindowDetection = llOpenWindowDetection;
    this.llPresenceDetection = llPresenceDetection;
    this.llSingleValveFilterChange = llSingleValveFilterChange;
    this.openWindowDetectionSwitch = openWindowDetectionSwitch;
    this.presenceDetectionSwitch = presenceDetectionSwitch;
    this.roomAndDeviceDetailsScrollView = roomAndDeviceDetailsScrollView;
    this.roomNameDetailSettingsEditText = roomNameDetailSettingsEditText;
    this.roomTypeSettingsTextView = roomTypeSettingsTextView;
    this.roomTypeViewpager = roomTypeViewpager;
    this.roomTypeViewpagerIndicator = roomTypeViewpagerIndicator;
    this.singleValveFilterChangeResetTime = singleValveFilterChangeResetTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not turned into LayoutParams
   * until the caller adds it to a container.
   */
  @NonNull
  public static FragmentRoomsAndDevicesDetailsSettingsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomsAndDevicesDetailsSettingsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, yet a non-null parent still
    // supplies LayoutParams; the return value is then the layout root itself, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_rooms_and_devices_details_settings, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not check the IDs; bind does, so a layout missing a view fails here
    // instead of at first use.
    return bind(root);
  }

  /**
   * Either returns a complete binding or throws; it never returns a partly filled one.
   */
  @NonNull
  public static FragmentRoomsAndDevicesDetailsSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // id is set before every lookup, so whenever the block is left by break it still holds the ID
    // that failed. For example, if room_type_viewpager is absent, the first 24 lookups succeed, id
    // is R.id.room_type_viewpager, and the message names that resource.
    missingId: {
      id = R.id.addDevicesButton;
      // findChildViewById searches the descendants of rootView but not rootView itself, and
      // returns null if rootView is not a ViewGroup. The result is cast to the declared type, so a
      // view of another class under this ID throws ClassCastException instead of giving null.
      Button addDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (addDevicesButton == null) {
        break missingId;
      }

      id = R.id.addDevicesProgressBar;
      ProgressBar addDevicesProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (addDevicesProgressBar == null) {
        break missingId;
      }

      id = R.id.boostHeatingNewValueSpinner;
      Spinner boostHeatingNewValueSpinner = ViewBindings.findChildViewById(rootView, id);
      if (boostHeatingNewValueSpinner == null) {
        break missingId;
      }

      id = R.id.boostHeatingNewValueTextView;
      TextView boostHeatingNewValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (boostHeatingNewValueTextView == null) {
        break missingId;
      }

      id = R.id.boostHeatingSwitch;
      // The lookup order here fixes which ID is reported when several are missing: it is always
      // the earliest in this sequence.
      TextView boostHeatingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (boostHeatingSwitch == null) {
        break missingId;
      }

      id = R.id.boostVentilationNewValueSpinner;
      Spinner boostVentilationNewValueSpinner = ViewBindings.findChildViewById(rootView, id);
      if (boostVentilationNewValueSpinner == null) {
        break missingId;
      }

      id = R.id.boostVentilationNewValueTextView;
      TextView boostVentilationNewValueTextView = ViewBindings.findChildViewById(rootView, id);
      if (boostVentilationNewValueTextView == null) {
        break missingId;
      }

      id = R.id.boostVentilationSwitch;
      Switch boostVentilationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (boostVentilationSwitch == null) {
        break missingId;
      }

      id = R.id.devicesRecyclerView;
      RecyclerView devicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (devicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.devicesRecyclerViewEmptyTextView;
      TextView devicesRecyclerViewEmptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (devicesRecyclerViewEmptyTextView == null) {
        break missingId;
      }

      id = R.id.devicesRecyclerViewEmptyView;
      View devicesRecyclerViewEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (devicesRecyclerViewEmptyView == null) {
        break missingId;
      }

      id = R.id.devicesTextView;
      TextView devicesTextView = ViewBindings.findChildViewById(rootView, id);
      if (devicesTextView == null) {
        break missingId;
      }

      id = R.id.functionSettingsTextView;
      TextView functionSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (functionSettingsTextView == null) {
        break missingId;
      }

      id = R.id.functionsLinearLayout;
      LinearLayout functionsLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (functionsLinearLayout == null) {
        break missingId;
      }

      id = R.id.llBoostHeating;
      LinearLayout llBoostHeating = ViewBindings.findChildViewById(rootView, id);
      if (llBoostHeating == null) {
        break missingId;
      }

      id = R.id.llBoostVentilation;
      LinearLayout llBoostVentilation = ViewBindings.findChildViewById(rootView, id);
      if (llBoostVentilation == null) {
        break missingId;
      }

      id = R.id.llOpenWindowDetection;
      LinearLayout llOpenWindowDetection = ViewBindings.findChildViewById(rootView, id);
      if (llOpenWindowDetection == null) {
        break missingId;
      }

      id = R.id.llPresenceDetection;
      LinearLayout llPresenceDetection = ViewBindings.findChildViewById(rootView, id);
      if (llPresenceDetection == null) {
        break missingId;
      }

      id = R.id.llSingleValveFilterChange;
      RelativeLayout llSingleValveFilterChange = ViewBindings.findChildViewById(rootView, id);
      if (llSingleValveFilterChange == null) {
        break missingId;
      }

      id = R.id.openWindowDetectionSwitch;
      Switch openWindowDetectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (openWindowDetectionSwitch == null) {
        break missingId;
      }

      id = R.id.presenceDetectionSwitch;
      Switch presenceDetectionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (presenceDetectionSwitch == null) {
        break missingId;
      }

      id = R.id.roomAndDeviceDetailsScrollView;
      NestedScrollView roomAndDeviceDetailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (roomAndDeviceDetailsScrollView == null) {
        break missingId;
      }

      id = R.id.roomNameDetailSettingsEditText;
      ClearableEditText roomNameDetailSettingsEditText = ViewBindings.findChildViewById(rootView, id);
      if (roomNameDetailSettingsEditText == null) {
        break missingId;
      }

      id = R.id.roomTypeSettingsTextView;
      TextView roomTypeSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeSettingsTextView == null) {
        break missingId;
      }

      // The resource names here and below are snake_case; only the fields take the camel-case
      // form.
      id = R.id.room_type_viewpager;
      LockableViewPager roomTypeViewpager = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeViewpager == null) {
        break missingId;
      }

      id = R.id.room_type_viewpager_indicator;
      CirclePageIndicator roomTypeViewpagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (roomTypeViewpagerIndicator == null) {
        break missingId;
      }

      id = R.id.singleValveFilterChangeResetTime;
      TextView singleValveFilterChangeResetTime = ViewBindings.findChildViewById(rootView, id);
      if (singleValveFilterChangeResetTime == null) {
        break missingId;
      }

      // Reached only after all 27 lookups succeed; the cast throws ClassCastException if the view
      // passed in is not a LinearLayout.
      return new FragmentRoomsAndDevicesDetailsSettingsBinding((LinearLayout) rootView,
          addDevicesButton, addDevicesProgressBar, boostHeatingNewValueSpinner,
          boostHeatingNewValueTextView, boostHeatingSwitch, boostVentilationNewValueSpinner,
          boostVentilationNewValueTextView, boostVentilationSwitch, devicesRecyclerView,
          devicesRecyclerViewEmptyTextView, devicesRecyclerViewEmptyView, devicesTextView,
          functionSettingsTextView, functionsLinearLayout, llBoostHeating, llBoostVentilation,
          llOpenWindowDetection, llPresenceDetection, llSingleValveFilterChange,
          openWindowDetectionSwitch, presenceDetectionSwitch, roomAndDeviceDetailsScrollView,
          roomNameDetailSettingsEditText, roomTypeSettingsTextView, roomTypeViewpager,
          roomTypeViewpagerIndicator, singleValveFilterChangeResetTime);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is signalled as NullPointerException, so callers catching other exception types
    // will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
