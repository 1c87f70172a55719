/*
 * Typed handle for fragment_room_temperature: a ScrollView root and 28 public views, ranging from
 * containers and RecyclerViews to text, image, button and custom switch and edit-text widgets.
 * Both inflate overloads end in bind, which looks up every view by id in a fixed order and builds
 * the holder only when all 28 are found. A missing id stops the chain at once and raises a
 * NullPointerException carrying that id's resource name, so no partly filled instance is ever
 * created.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.views.ClearableEditText;
import com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings.SilentUpdateSwitch;

public final class FragmentRoomTemperatureBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot with the ScrollView type, so callers get the root
   * without a cast; it is the same view that was passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout devices;

  @NonNull
  public final RecyclerView devicesRecyclerView;

  @NonNull
  public final LinearLayout linkedTemperaturesRow;

  @NonNull
  public final SilentUpdateSwitch linkedTemperaturesSwitch;

  @NonNull
  public final TextView locationSettingsTextView;

  @NonNull
  public final View roomActDivider;

  @NonNull
  public final View roomActDividerCo2;

  @NonNull
  public final RelativeLayout roomActHumidityContainer;

  @NonNull
  public final RelativeLayout roomActTemperatureContainer;

  @NonNull
  public final TextView roomActualCo2Title;

  @NonNull
  public final TextView roomActualCo2Value;

  @NonNull
  public final LinearLayout roomActualCo2Wrapper;

  @NonNull
  public final ImageView roomDetailErrorConnectionLost;

  @NonNull
  public final ImageView roomDetailErrorLowBattery;

  @NonNull
  public final ImageView roomDetailErrorWarning;

  @NonNull
  public final TextView roomDetailErrorWarningText;

  @NonNull
  public final ClearableEditText roomNameEdittext;

  @NonNull
  public final TextView roomTempActHumidityValue;

  @NonNull
  public final TextView roomTempActTemperatureTitle;

  @NonNull
  public final TextView roomTempActTemperatureValue;

  @NonNull
  public final ImageView roomTempActhumImg;

  @NonNull
  public final TextView roomTempActhumTitle;

  @NonNull
  public final ImageView roomTempActtempImg;

  @NonNull
  public final Button roomsAndDevicesButton;

  @NonNull
  public final TextView setTemperature;

  @NonNull
  public final RecyclerView tempModeTemperatureRecyclerView;

  @NonNull
  public final RelativeLayout temperatureModeIconWrapper;

  @NonNull
  public final RelativeLayout ventilationLevelIconWrapper;

  /**
   * Private, so bind is the only way to build an instance; every argument has already been checked
   * as non-null there and is stored as is.
   */
  private FragmentRoomTemperatureBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout devices, @NonNull RecyclerView devicesRecyclerView,
      @NonNull LinearLayout linkedTemperaturesRow,
      @NonNull SilentUpdateSwitch linkedTemperaturesSwitch,
      @NonNull TextView locationSettingsTextView, @NonNull View roomActDivider,
      @NonNull View roomActDividerCo2, @NonNull RelativeLayout roomActHumidityContainer,
      @NonNull RelativeLayout roomActTemperatureContainer, @NonNull TextView roomActualCo2Title,
      @NonNull TextView roomActualCo2Value, @NonNull LinearLayout roomActualCo2Wrapper,
      @NonNull ImageView roomDetailErrorConnectionLost,
      @NonNull ImageView roomDetailErrorLowBattery, @NonNull ImageView roomDetailErrorWarning,
      @NonNull TextView roomDetailErrorWarningText, @NonNull ClearableEditText roomNameEdittext,
      @NonNull TextView roomTempActHumidityValue, @NonNull TextView roomTempActTemperatureTitle,
      @NonNull TextView roomTempActTemperatureValue, @NonNull ImageView roomTempActhumImg,
      @NonNull TextView roomTempActhumTitle, @NonNull ImageView roomTempActtempImg,
      @NonNull Button roomsAndDevicesButton, @NonNull TextView setTemperature,
      @NonNull RecyclerView tempModeTemperatureRecyclerView,
      @NonNull RelativeLayout temperatureModeIconWrapper,
      @NonNull RelativeLayout ventilationLevelIconWrapper) {
    this.rootView = rootView;
    this.devices = devices;
    this.devicesRecyclerView = devicesRecyclerView;
    this.linkedTemperaturesRow = linkedTemperaturesRow;
    this.linkedTemperaturesSwitch = linkedTemperaturesSwitch;
    this.locationSettingsTextView = locationSettingsTextView;
    this.roomActDivider = roomActDivider;
    this.roomActDividerCo2 = roomActDividerCo2;
    this.roomActHumidityContainer = roomActHumidityContainer;
    this.roomActTemperatureContainer = roomActTemperatureContainer;
    this.roomActualCo2Title = roomActualCo2Title;
    this.roomActualCo2Value = roomActualCo2Value;
    this.roomActualCo2Wrapper = roomActualCo2Wrapper;
    this.roomDetailErrorConnectionLost = roomDetailErrorConnectionLost;
    this.roomDetailErrorLowBattery = roomDetailErrorLowBattery;
    this.roomDetailErrorWarning = roomDetailErrorWarning;
    this.roomDetailErrorWarningText = roomDetailErrorWarningText;
    this.roomNameEdittext = roomNameEdittext;
    this.roomTempActHumidityValue = roomTempActHumidityValue;
    this.roomTempActTemperatureTitle = roomTempActTemperatureTitle;
    this.roomTempActTemperatureValue = roomTempActTemperatureValue;
    this.roomTempActhumImg = roomTempActhumImg;
    this.roomTempActhumTitle = roomTempActhumTitle;
    this.roomTempActtempImg = roomTempActtempImg;
    this.roomsAndDevicesButton = roomsAndDevicesButton;
    this.setTemperature = setTemperature;
    this.tempModeTemperatureRecyclerView = tempModeTemperatureRecyclerView;
    this.temperatureModeIconWrapper = temperatureModeIconWrapper;
    this.ventilationLevelIconWrapper = ventilationLevelIconWrapper;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root ScrollView gets no layout parameters
   * from a container.
   */
  @NonNull
  public static FragmentRoomTemperatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomTemperatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding to parent afterwards lets parent supply layout parameters
    // while bind still gets the inflated ScrollView instead of parent; when attachToParent is
    // true, parent must be non-null or the addView call fails with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_room_temperature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the ScrollView root of this layout; the cast in the final constructor call
   * throws ClassCastException for any other view type, but only after all 28 lookups succeed.
   */
  @NonNull
  public static FragmentRoomTemperatureBinding bind(@NonNull View rootView) {
    // id always holds the id being searched, so after a break it names the first view that was not
    // found.
    int id;
    missingId: {
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself;
      // its result is cast to the declared local type, so a view with the right id but an
      // incompatible class throws ClassCastException instead of reaching the missing-id path.
      id = R.id.devices;
      LinearLayout devices = ViewBindings.findChildViewById(rootView, id);
      if (devices == null) {
        break missingId;
      }

      // The lookups follow this fixed order, so if both devicesRecyclerView and set_temperature
      // were absent, the message would name only devicesRecyclerView, the earlier of the two.
      id = R.id.devicesRecyclerView;
      RecyclerView devicesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (devicesRecyclerView == null) {
        break missingId;
      }

      id = R.id.linkedTemperaturesRow;
      LinearLayout linkedTemperaturesRow = ViewBindings.findChildViewById(rootView, id);
      if (linkedTemperaturesRow == null) {
        break missingId;
      }

      id = R.id.linkedTemperaturesSwitch;
      // The view with this id must be a SilentUpdateSwitch or a subclass of it; a plain switch
      // widget in the layout would fail the cast here.
      SilentUpdateSwitch linkedTemperaturesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (linkedTemperaturesSwitch == null) {
        break missingId;
      }

      id = R.id.locationSettingsTextView;
      TextView locationSettingsTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationSettingsTextView == null) {
        break missingId;
      }

      id = R.id.room_act_divider;
      // Declared as plain View, so any widget class with this id is accepted; the same holds for
      // room_act_divider_co2 below.
      View roomActDivider = ViewBindings.findChildViewById(rootView, id);
      if (roomActDivider == null) {
        break missingId;
      }

      id = R.id.room_act_divider_co2;
      View roomActDividerCo2 = ViewBindings.findChildViewById(rootView, id);
      if (roomActDividerCo2 == null) {
        break missingId;
      }

      id = R.id.room_act_humidity_container;
      // This container and the one after it must be RelativeLayout or a subclass; swapping either
      // for another layout type in the XML breaks the cast.
      RelativeLayout roomActHumidityContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomActHumidityContainer == null) {
        break missingId;
      }

      id = R.id.room_act_temperature_container;
      RelativeLayout roomActTemperatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (roomActTemperatureContainer == null) {
        break missingId;
      }

      id = R.id.room_actual_co2_title;
      TextView roomActualCo2Title = ViewBindings.findChildViewById(rootView, id);
      if (roomActualCo2Title == null) {
        break missingId;
      }

      id = R.id.room_actual_co2_value;
      TextView roomActualCo2Value = ViewBindings.findChildViewById(rootView, id);
      if (roomActualCo2Value == null) {
        break missingId;
      }

      id = R.id.room_actual_co2_wrapper;
      LinearLayout roomActualCo2Wrapper = ViewBindings.findChildViewById(rootView, id);
      if (roomActualCo2Wrapper == null) {
        break missingId;
      }

      id = R.id.room_detail_error_connection_lost;
      // These three ImageViews and the TextView that follows are all required, so removing any of
      // them from the layout makes bind throw; hiding one at runtime through visibility does not
      // affect binding.
      ImageView roomDetailErrorConnectionLost = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailErrorConnectionLost == null) {
        break missingId;
      }

      id = R.id.room_detail_error_low_battery;
      ImageView roomDetailErrorLowBattery = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailErrorLowBattery == null) {
        break missingId;
      }

      id = R.id.room_detail_error_warning;
      ImageView roomDetailErrorWarning = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailErrorWarning == null) {
        break missingId;
      }

      id = R.id.room_detail_error_warning_text;
      TextView roomDetailErrorWarningText = ViewBindings.findChildViewById(rootView, id);
      if (roomDetailErrorWarningText == null) {
        break missingId;
      }

      id = R.id.room_name_edittext;
      // The view with this id must be a ClearableEditText or a subclass of it.
      ClearableEditText roomNameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (roomNameEdittext == null) {
        break missingId;
      }

      id = R.id.room_temp_act_humidity_value;
      TextView roomTempActHumidityValue = ViewBindings.findChildViewById(rootView, id);
      if (roomTempActHumidityValue == null) {
        break missingId;
      }

      id = R.id.room_temp_act_temperature_title;
      TextView roomTempActTemperatureTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomTempActTemperatureTitle == null) {
        break missingId;
      }

      id = R.id.room_temp_act_temperature_value;
      TextView roomTempActTemperatureValue = ViewBindings.findChildViewById(rootView, id);
      if (roomTempActTemperatureValue == null) {
        break missingId;
      }

      id = R.id.room_temp_acthum_img;
      ImageView roomTempActhumImg = ViewBindings.findChildViewById(rootView, id);
      if (roomTempActhumImg == null) {
        break missingId;
      }

      id = R.id.room_temp_acthum_title;
      TextView roomTempActhumTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomTempActhumTitle == null) {
        break missingId;
      }

      id = R.id.room_temp_acttemp_img;
      ImageView roomTempActtempImg = ViewBindings.findChildViewById(rootView, id);
      if (roomTempActtempImg == null) {
        break missingId;
      }

      id = R.id.roomsAndDevicesButton;
      // Any Button subclass passes this cast, while a plain TextView with the same id does not.
      Button roomsAndDevicesButton = ViewBindings.findChildViewById(rootView, id);
      if (roomsAndDevicesButton == null) {
        break missingId;
      }

      id = R.id.set_temperature;
      TextView setTemperature = ViewBindings.findChildViewById(rootView, id);
      if (setTemperature == null) {
        break missingId;
      }

      id = R.id.tempModeTemperatureRecyclerView;
      // Both RecyclerViews in this layout are only found here; the binding sets no adapter or
      // layout manager, so the caller must attach them.
      RecyclerView tempModeTemperatureRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tempModeTemperatureRecyclerView == null) {
        break missingId;
      }

      id = R.id.temperatureModeIconWrapper;
      RelativeLayout temperatureModeIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (temperatureModeIconWrapper == null) {
        break missingId;
      }

      id = R.id.ventilationLevelIconWrapper;
      // This is the last lookup; reaching the return below means every one of the 28 views was
      // found.
      RelativeLayout ventilationLevelIconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ventilationLevelIconWrapper == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which is also the lookup order above;
      // reordering parameters without reordering this call would store views in the wrong fields
      // wherever types coincide, such as among the many TextView fields.
      return new FragmentRoomTemperatureBinding((ScrollView) rootView, devices, devicesRecyclerView,
          linkedTemperaturesRow, linkedTemperaturesSwitch, locationSettingsTextView, roomActDivider,
          roomActDividerCo2, roomActHumidityContainer, roomActTemperatureContainer, roomActualCo2Title,
          roomActualCo2Value, roomActualCo2Wrapper, roomDetailErrorConnectionLost,
          roomDetailErrorLowBattery, roomDetailErrorWarning, roomDetailErrorWarningText,
          roomNameEdittext, roomTempActHumidityValue, roomTempActTemperatureTitle,
          roomTempActTemperatureValue, roomTempActhumImg, roomTempActhumTitle, roomTempActtempImg,
          roomsAndDevicesButton, setTemperature, tempModeTemperatureRecyclerView,
          temperatureModeIconWrapper, ventilationLevelIconWrapper);
    }
    // getResourceName turns the numeric id into its full package:type/name form for the message;
    // this line is reached only through a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
