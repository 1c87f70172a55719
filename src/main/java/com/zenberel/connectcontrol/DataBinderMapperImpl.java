/*
 * Resolves androidx data binding requests for this module: given a layoutId and an inflated root
 * view, it returns the matching ViewDataBinding implementation, and it also answers the reverse
 * lookups the library asks for. INTERNAL_LAYOUT_ID_LOOKUP turns each of 69 R.layout values into a
 * dense number from 1 to 69. getDataBinder splits that range into blocks of 50 and hands the
 * number to one of two switch methods. Each of those methods accepts the view only if its tag
 * equals the exact "layout/<name>_0" string for that layout. getLayoutId and convertBrIdToString
 * read two nested static tables, and collectDependencies names two further mappers.
 */
package com.zenberel.connectcontrol;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenberel.connectcontrol.databinding.CustomTimePickerBindingImpl;
import com.zenberel.connectcontrol.databinding.DayplanAddPagerViewBindingImpl;
import com.zenberel.connectcontrol.databinding.DayplanPagerViewBindingImpl;
import com.zenberel.connectcontrol.databinding.DayplanPopupBindingImpl;
import com.zenberel.connectcontrol.databinding.DialogConnectWifiInstructionBindingImpl;
import com.zenberel.connectcontrol.databinding.DialogWifiNoConnectionInstructionBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentBtleFirmwareUpgradeBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentDayplanDetailBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentDayplanNewBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentDeviceproductserialOverviewBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentDynamicFunctionDevicesettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentFunctioneditBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentHomeRfkitBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentHomeT400BindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentHomeWivarBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentRemoteSupportSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentRfkitSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentSelectFunctionTargetBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentSoftwareUpgradeSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentSupportSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentWeekplanDetailBindingImpl;
import com.zenberel.connectcontrol.databinding.FragmentWivarSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.LayoutDayplanBackgroundBindingImpl;
import com.zenberel.connectcontrol.databinding.LayoutDayplanHourlabelBindingImpl;
import com.zenberel.connectcontrol.databinding.PageChangeIconTypesBindingImpl;
import com.zenberel.connectcontrol.databinding.PageRoomTypesBindingImpl;
import com.zenberel.connectcontrol.databinding.RowAddedgatewayBindingImpl;
import com.zenberel.connectcontrol.databinding.RowBtleFirmwareUpdateInstanceInfoBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDayplanBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDayplanItemBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDevicefunctionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDevicefunctionContainerBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDeviceproductserialDeviceBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDeviceproductserialRoomSectionheaderBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDocumentBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingErrorlogBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingLinkBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingPickerBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingSectionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowDynamicdevicesettingToggleBindingImpl;
import com.zenberel.connectcontrol.databinding.RowGatewayheaderBindingImpl;
import com.zenberel.connectcontrol.databinding.RowHelpScreenBindingImpl;
import com.zenberel.connectcontrol.databinding.RowHelpScreenSectionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowHistoryLogBindingImpl;
import com.zenberel.connectcontrol.databinding.RowLocationLanguageMappingBindingImpl;
import com.zenberel.connectcontrol.databinding.RowLocationNameMappingBindingImpl;
import com.zenberel.connectcontrol.databinding.RowPairedAppsBindingImpl;
import com.zenberel.connectcontrol.databinding.RowRoomBindingImpl;
import com.zenberel.connectcontrol.databinding.RowRoomDetailDevicesSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.RowRoomSettingsBindingImpl;
import com.zenberel.connectcontrol.databinding.RowRoomTemperatureFunctiondeviceBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSelectableWeekplanBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSelectfunctionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSelectfunctiontargetDeviceBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSelectfunctiontargetFunctionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSelectfunctiontargetRoomBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSelectfunctiontargetSectionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSpinnerSelectionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSpinnerTemperatureBindingImpl;
import com.zenberel.connectcontrol.databinding.RowSpinnerTempmodeBindingImpl;
import com.zenberel.connectcontrol.databinding.RowT400FunctionBindingImpl;
import com.zenberel.connectcontrol.databinding.RowTempmodeTemperatureBindingImpl;
import com.zenberel.connectcontrol.databinding.RowVentilationModeBindingImpl;
import com.zenberel.connectcontrol.databinding.RowVisiblegatewayBindingImpl;
import com.zenberel.connectcontrol.databinding.RowWeekplanBindingImpl;
import com.zenberel.connectcontrol.databinding.RowWifiNetworksBindingImpl;
import com.zenberel.connectcontrol.databinding.ViewWeekplanBindingImpl;
import com.zenberel.connectcontrol.databinding.WifiDiscoveryApViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class has no instance fields, so every public method works only from its arguments and the
 * static tables, which are filled once and only read afterwards. Each layout is listed in four
 * places that must agree: a LAYOUT_ constant, an INTERNAL_LAYOUT_ID_LOOKUP entry, a case in the
 * switch method whose block of 50 contains that constant, and an InnerLayoutIdLookup entry whose
 * tag string is the one compared in that case.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal numbers start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold, so 0 keeps meaning "layout not known to this mapper". The numbers follow the
   * alphabetical order of the layout names. Each number must have its case in the method whose
   * block of 50 contains it, because getDataBinder picks the method from (id - 1) / 50.
   */
  private static final int LAYOUT_CUSTOMTIMEPICKER = 1;

  private static final int LAYOUT_DAYPLANADDPAGERVIEW = 2;

  private static final int LAYOUT_DAYPLANPAGERVIEW = 3;

  private static final int LAYOUT_DAYPLANPOPUP = 4;

  private static final int LAYOUT_DIALOGCONNECTWIFIINSTRUCTION = 5;

  private static final int LAYOUT_DIALOGWIFINOCONNECTIONINSTRUCTION = 6;

  private static final int LAYOUT_FRAGMENTBTLEFIRMWAREUPGRADE = 7;

  private static final int LAYOUT_FRAGMENTDAYPLANDETAIL = 8;

  private static final int LAYOUT_FRAGMENTDAYPLANNEW = 9;

  private static final int LAYOUT_FRAGMENTDEVICEPRODUCTSERIALOVERVIEW = 10;

  private static final int LAYOUT_FRAGMENTDYNAMICFUNCTIONDEVICESETTINGS = 11;

  private static final int LAYOUT_FRAGMENTFUNCTIONEDIT = 12;

  private static final int LAYOUT_FRAGMENTHOMERFKIT = 13;

  private static final int LAYOUT_FRAGMENTHOMET400 = 14;

  private static final int LAYOUT_FRAGMENTHOMEWIVAR = 15;

  private static final int LAYOUT_FRAGMENTREMOTESUPPORTSETTINGS = 16;

  private static final int LAYOUT_FRAGMENTRFKITSETTINGS = 17;

  private static final int LAYOUT_FRAGMENTSELECTFUNCTIONTARGET = 18;

  private static final int LAYOUT_FRAGMENTSETTINGS = 19;

  private static final int LAYOUT_FRAGMENTSOFTWAREUPGRADESETTINGS = 20;

  private static final int LAYOUT_FRAGMENTSUPPORTSETTINGS = 21;

  private static final int LAYOUT_FRAGMENTWEEKPLANDETAIL = 22;

  private static final int LAYOUT_FRAGMENTWIVARSETTINGS = 23;

  /**
   * This is the only layout that the View[] overload of getDataBinder also serves. Both overloads
   * build its binding from an array of views rather than a single view.
   */
  private static final int LAYOUT_LAYOUTDAYPLANBACKGROUND = 24;

  private static final int LAYOUT_LAYOUTDAYPLANHOURLABEL = 25;

  private static final int LAYOUT_PAGECHANGEICONTYPES = 26;

  private static final int LAYOUT_PAGEROOMTYPES = 27;

  private static final int LAYOUT_ROWADDEDGATEWAY = 28;

  private static final int LAYOUT_ROWBTLEFIRMWAREUPDATEINSTANCEINFO = 29;

  private static final int LAYOUT_ROWDAYPLAN = 30;

  private static final int LAYOUT_ROWDAYPLANITEM = 31;

  private static final int LAYOUT_ROWDEVICEFUNCTION = 32;

  private static final int LAYOUT_ROWDEVICEFUNCTIONCONTAINER = 33;

  private static final int LAYOUT_ROWDEVICEPRODUCTSERIALDEVICE = 34;

  private static final int LAYOUT_ROWDEVICEPRODUCTSERIALROOMSECTIONHEADER = 35;

  private static final int LAYOUT_ROWDOCUMENT = 36;

  private static final int LAYOUT_ROWDYNAMICDEVICESETTINGERRORLOG = 37;

  private static final int LAYOUT_ROWDYNAMICDEVICESETTINGLINK = 38;

  private static final int LAYOUT_ROWDYNAMICDEVICESETTINGPICKER = 39;

  private static final int LAYOUT_ROWDYNAMICDEVICESETTINGSECTION = 40;

  private static final int LAYOUT_ROWDYNAMICDEVICESETTINGTOGGLE = 41;

  private static final int LAYOUT_ROWGATEWAYHEADER = 42;

  private static final int LAYOUT_ROWHELPSCREEN = 43;

  private static final int LAYOUT_ROWHELPSCREENSECTION = 44;

  private static final int LAYOUT_ROWHISTORYLOG = 45;

  private static final int LAYOUT_ROWLOCATIONLANGUAGEMAPPING = 46;

  private static final int LAYOUT_ROWLOCATIONNAMEMAPPING = 47;

  private static final int LAYOUT_ROWPAIREDAPPS = 48;

  private static final int LAYOUT_ROWROOM = 49;

  /**
   * This is the last number in the first block. (50 - 1) / 50 is 0, so this layout is handled by
   * internalGetViewDataBinding0.
   */
  private static final int LAYOUT_ROWROOMDETAILDEVICESSETTINGS = 50;

  /**
   * This is the first number of the second block. (51 - 1) / 50 is 1, so this constant and every
   * later one up to 69 must have its case in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ROWROOMSETTINGS = 51;

  private static final int LAYOUT_ROWROOMTEMPERATUREFUNCTIONDEVICE = 52;

  private static final int LAYOUT_ROWSELECTABLEWEEKPLAN = 53;

  private static final int LAYOUT_ROWSELECTFUNCTION = 54;

  private static final int LAYOUT_ROWSELECTFUNCTIONTARGETDEVICE = 55;

  private static final int LAYOUT_ROWSELECTFUNCTIONTARGETFUNCTION = 56;

  private static final int LAYOUT_ROWSELECTFUNCTIONTARGETROOM = 57;

  private static final int LAYOUT_ROWSELECTFUNCTIONTARGETSECTION = 58;

  private static final int LAYOUT_ROWSPINNERSELECTION = 59;

  private static final int LAYOUT_ROWSPINNERTEMPERATURE = 60;

  private static final int LAYOUT_ROWSPINNERTEMPMODE = 61;

  private static final int LAYOUT_ROWT400FUNCTION = 62;

  private static final int LAYOUT_ROWTEMPMODETEMPERATURE = 63;

  private static final int LAYOUT_ROWVENTILATIONMODE = 64;

  private static final int LAYOUT_ROWVISIBLEGATEWAY = 65;

  private static final int LAYOUT_ROWWEEKPLAN = 66;

  private static final int LAYOUT_ROWWIFINETWORKS = 67;

  private static final int LAYOUT_VIEWWEEKPLAN = 68;

  /**
   * This is the highest internal number, and it matches the initial capacity 69 of
   * INTERNAL_LAYOUT_ID_LOOKUP and of InnerLayoutIdLookup.sKeys. A number above 100 would give
   * block 2, for which getDataBinder has no case, and the call would return null.
   */
  private static final int LAYOUT_WIFIDISCOVERYAPVIEW = 69;

  /**
   * Keyed by the R.layout value that arrives as layoutId, and valued by the LAYOUT_ constants. A
   * lookup miss yields 0, which both getDataBinder overloads treat as "not this mapper's layout"
   * and answer with null. The capacity 69 equals the number of puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(69);

  static {
    // Runs once when the class is initialized, before any getDataBinder call can read the table.
    // Each put pairs one R.layout value with its internal number. A second put with a key already
    // present would replace the earlier number instead of adding an entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_time_picker, LAYOUT_CUSTOMTIMEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dayplan_add_pager_view, LAYOUT_DAYPLANADDPAGERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dayplan_pager_view, LAYOUT_DAYPLANPAGERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dayplan_popup, LAYOUT_DAYPLANPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_connect_wifi_instruction, LAYOUT_DIALOGCONNECTWIFIINSTRUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_wifi_no_connection_instruction, LAYOUT_DIALOGWIFINOCONNECTIONINSTRUCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_btle_firmware_upgrade, LAYOUT_FRAGMENTBTLEFIRMWAREUPGRADE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dayplan_detail, LAYOUT_FRAGMENTDAYPLANDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dayplan_new, LAYOUT_FRAGMENTDAYPLANNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_deviceproductserial_overview, LAYOUT_FRAGMENTDEVICEPRODUCTSERIALOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dynamic_function_devicesettings, LAYOUT_FRAGMENTDYNAMICFUNCTIONDEVICESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_functionedit, LAYOUT_FRAGMENTFUNCTIONEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_rfkit, LAYOUT_FRAGMENTHOMERFKIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_t400, LAYOUT_FRAGMENTHOMET400);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home_wivar, LAYOUT_FRAGMENTHOMEWIVAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_remote_support_settings, LAYOUT_FRAGMENTREMOTESUPPORTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_rfkit_settings, LAYOUT_FRAGMENTRFKITSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_select_function_target, LAYOUT_FRAGMENTSELECTFUNCTIONTARGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_software_upgrade_settings, LAYOUT_FRAGMENTSOFTWAREUPGRADESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_support_settings, LAYOUT_FRAGMENTSUPPORTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_weekplan_detail, LAYOUT_FRAGMENTWEEKPLANDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wivar_settings, LAYOUT_FRAGMENTWIVARSETTINGS);
    // layout_dayplan_background gets 24, which is the number the special case in each
    // getDataBinder overload path compares against.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dayplan_background, LAYOUT_LAYOUTDAYPLANBACKGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dayplan_hourlabel, LAYOUT_LAYOUTDAYPLANHOURLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_change_icon_types, LAYOUT_PAGECHANGEICONTYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.page_room_types, LAYOUT_PAGEROOMTYPES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_addedgateway, LAYOUT_ROWADDEDGATEWAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_btle_firmware_update_instance_info, LAYOUT_ROWBTLEFIRMWAREUPDATEINSTANCEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dayplan, LAYOUT_ROWDAYPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dayplan_item, LAYOUT_ROWDAYPLANITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_devicefunction, LAYOUT_ROWDEVICEFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_devicefunction_container, LAYOUT_ROWDEVICEFUNCTIONCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_deviceproductserial_device, LAYOUT_ROWDEVICEPRODUCTSERIALDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_deviceproductserial_room_sectionheader, LAYOUT_ROWDEVICEPRODUCTSERIALROOMSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_document, LAYOUT_ROWDOCUMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dynamicdevicesetting_errorlog, LAYOUT_ROWDYNAMICDEVICESETTINGERRORLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dynamicdevicesetting_link, LAYOUT_ROWDYNAMICDEVICESETTINGLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dynamicdevicesetting_picker, LAYOUT_ROWDYNAMICDEVICESETTINGPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dynamicdevicesetting_section, LAYOUT_ROWDYNAMICDEVICESETTINGSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_dynamicdevicesetting_toggle, LAYOUT_ROWDYNAMICDEVICESETTINGTOGGLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_gatewayheader, LAYOUT_ROWGATEWAYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_help_screen, LAYOUT_ROWHELPSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_help_screen_section, LAYOUT_ROWHELPSCREENSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_history_log, LAYOUT_ROWHISTORYLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_location_language_mapping, LAYOUT_ROWLOCATIONLANGUAGEMAPPING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_location_name_mapping, LAYOUT_ROWLOCATIONNAMEMAPPING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_paired_apps, LAYOUT_ROWPAIREDAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_room, LAYOUT_ROWROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_room_detail_devices_settings, LAYOUT_ROWROOMDETAILDEVICESSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_room_settings, LAYOUT_ROWROOMSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_room_temperature_functiondevice, LAYOUT_ROWROOMTEMPERATUREFUNCTIONDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_selectable_weekplan, LAYOUT_ROWSELECTABLEWEEKPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_selectfunction, LAYOUT_ROWSELECTFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_selectfunctiontarget_device, LAYOUT_ROWSELECTFUNCTIONTARGETDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_selectfunctiontarget_function, LAYOUT_ROWSELECTFUNCTIONTARGETFUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_selectfunctiontarget_room, LAYOUT_ROWSELECTFUNCTIONTARGETROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_selectfunctiontarget_section, LAYOUT_ROWSELECTFUNCTIONTARGETSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_spinner_selection, LAYOUT_ROWSPINNERSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_spinner_temperature, LAYOUT_ROWSPINNERTEMPERATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_spinner_tempmode, LAYOUT_ROWSPINNERTEMPMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_t400_function, LAYOUT_ROWT400FUNCTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_tempmode_temperature, LAYOUT_ROWTEMPMODETEMPERATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_ventilation_mode, LAYOUT_ROWVENTILATIONMODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_visiblegateway, LAYOUT_ROWVISIBLEGATEWAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_weekplan, LAYOUT_ROWWEEKPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_wifi_networks, LAYOUT_ROWWIFINETWORKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_weekplan, LAYOUT_VIEWWEEKPLAN);
    // This is the last of the 69 entries. The order of puts does not affect lookups, because
    // SparseIntArray keeps its keys sorted by value rather than by insertion.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.wifi_discovery_ap_view, LAYOUT_WIFIDISCOVERYAPVIEW);
  }

  /**
   * Builds bindings for internal numbers 1 to 50. Every case follows one shape: compare the view's
   * tag with the literal string for that layout and return a new binding built from the component
   * and the view on a match. Otherwise the case throws IllegalArgumentException naming the layout
   * and the tag received. Because each case returns or throws, no case falls through to the next.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // internalId is the value read from INTERNAL_LAYOUT_ID_LOOKUP, already known to be positive
    // and at most 50 when getDataBinder calls this method.
    switch(internalId) {
      // The order of cases does not affect dispatch: each label is a distinct constant, and Java
      // rejects duplicate case labels.
      case  LAYOUT_CUSTOMTIMEPICKER: {
        // The literal sits on the left of equals, so a tag of any type is compared without a cast.
        // An Integer, or a String with a different name or suffix, simply does not match and leads
        // to the throw below.
        if ("layout/custom_time_picker_0".equals(tag)) {
          return new CustomTimePickerBindingImpl(component, view);
        }
        // The message carries the received tag. For example, a view tagged
        // "layout/dayplan_popup_0" passed with the custom_time_picker layoutId produces "The tag
        // for custom_time_picker is invalid. Received: layout/dayplan_popup_0".
        throw new IllegalArgumentException("The tag for custom_time_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_DAYPLANADDPAGERVIEW: {
        if ("layout/dayplan_add_pager_view_0".equals(tag)) {
          return new DayplanAddPagerViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dayplan_add_pager_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DAYPLANPAGERVIEW: {
        if ("layout/dayplan_pager_view_0".equals(tag)) {
          return new DayplanPagerViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dayplan_pager_view is invalid. Received: " + tag);
      }
      case  LAYOUT_DAYPLANPOPUP: {
        if ("layout/dayplan_popup_0".equals(tag)) {
          return new DayplanPopupBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dayplan_popup is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCONNECTWIFIINSTRUCTION: {
        if ("layout/dialog_connect_wifi_instruction_0".equals(tag)) {
          return new DialogConnectWifiInstructionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_connect_wifi_instruction is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWIFINOCONNECTIONINSTRUCTION: {
        if ("layout/dialog_wifi_no_connection_instruction_0".equals(tag)) {
          return new DialogWifiNoConnectionInstructionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_wifi_no_connection_instruction is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBTLEFIRMWAREUPGRADE: {
        if ("layout/fragment_btle_firmware_upgrade_0".equals(tag)) {
          return new FragmentBtleFirmwareUpgradeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_btle_firmware_upgrade is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDAYPLANDETAIL: {
        if ("layout/fragment_dayplan_detail_0".equals(tag)) {
          return new FragmentDayplanDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dayplan_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDAYPLANNEW: {
        if ("layout/fragment_dayplan_new_0".equals(tag)) {
          return new FragmentDayplanNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dayplan_new is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICEPRODUCTSERIALOVERVIEW: {
        if ("layout/fragment_deviceproductserial_overview_0".equals(tag)) {
          return new FragmentDeviceproductserialOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_deviceproductserial_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDYNAMICFUNCTIONDEVICESETTINGS: {
        if ("layout/fragment_dynamic_function_devicesettings_0".equals(tag)) {
          return new FragmentDynamicFunctionDevicesettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_dynamic_function_devicesettings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFUNCTIONEDIT: {
        if ("layout/fragment_functionedit_0".equals(tag)) {
          return new FragmentFunctioneditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_functionedit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMERFKIT: {
        if ("layout/fragment_home_rfkit_0".equals(tag)) {
          return new FragmentHomeRfkitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_rfkit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMET400: {
        if ("layout/fragment_home_t400_0".equals(tag)) {
          return new FragmentHomeT400BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_t400 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOMEWIVAR: {
        if ("layout/fragment_home_wivar_0".equals(tag)) {
          return new FragmentHomeWivarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home_wivar is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTREMOTESUPPORTSETTINGS: {
        if ("layout/fragment_remote_support_settings_0".equals(tag)) {
          return new FragmentRemoteSupportSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_remote_support_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTRFKITSETTINGS: {
        if ("layout/fragment_rfkit_settings_0".equals(tag)) {
          return new FragmentRfkitSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_rfkit_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSELECTFUNCTIONTARGET: {
        if ("layout/fragment_select_function_target_0".equals(tag)) {
          return new FragmentSelectFunctionTargetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_function_target is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGS: {
        if ("layout/fragment_settings_0".equals(tag)) {
          return new FragmentSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSOFTWAREUPGRADESETTINGS: {
        if ("layout/fragment_software_upgrade_settings_0".equals(tag)) {
          return new FragmentSoftwareUpgradeSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_software_upgrade_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSUPPORTSETTINGS: {
        if ("layout/fragment_support_settings_0".equals(tag)) {
          return new FragmentSupportSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_support_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWEEKPLANDETAIL: {
        if ("layout/fragment_weekplan_detail_0".equals(tag)) {
          return new FragmentWeekplanDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_weekplan_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWIVARSETTINGS: {
        if ("layout/fragment_wivar_settings_0".equals(tag)) {
          return new FragmentWivarSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wivar_settings is invalid. Received: " + tag);
      }
      // Unlike its neighbours, this binding is built from a one-element array wrapping the single
      // view. Its constructor accepts a View[], the same form the array overload of getDataBinder
      // passes on.
      case  LAYOUT_LAYOUTDAYPLANBACKGROUND: {
        if ("layout/layout_dayplan_background_0".equals(tag)) {
          return new LayoutDayplanBackgroundBindingImpl(component, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for layout_dayplan_background is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTDAYPLANHOURLABEL: {
        if ("layout/layout_dayplan_hourlabel_0".equals(tag)) {
          return new LayoutDayplanHourlabelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dayplan_hourlabel is invalid. Received: " + tag);
      }
      case  LAYOUT_PAGECHANGEICONTYPES: {
        if ("layout/page_change_icon_types_0".equals(tag)) {
          return new PageChangeIconTypesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for page_change_icon_types is invalid. Received: " + tag);
      }
      case  LAYOUT_PAGEROOMTYPES: {
        if ("layout/page_room_types_0".equals(tag)) {
          return new PageRoomTypesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for page_room_types is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWADDEDGATEWAY: {
        if ("layout/row_addedgateway_0".equals(tag)) {
          return new RowAddedgatewayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_addedgateway is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWBTLEFIRMWAREUPDATEINSTANCEINFO: {
        if ("layout/row_btle_firmware_update_instance_info_0".equals(tag)) {
          return new RowBtleFirmwareUpdateInstanceInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_btle_firmware_update_instance_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDAYPLAN: {
        if ("layout/row_dayplan_0".equals(tag)) {
          return new RowDayplanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dayplan is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDAYPLANITEM: {
        if ("layout/row_dayplan_item_0".equals(tag)) {
          return new RowDayplanItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dayplan_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDEVICEFUNCTION: {
        if ("layout/row_devicefunction_0".equals(tag)) {
          return new RowDevicefunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_devicefunction is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDEVICEFUNCTIONCONTAINER: {
        if ("layout/row_devicefunction_container_0".equals(tag)) {
          return new RowDevicefunctionContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_devicefunction_container is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDEVICEPRODUCTSERIALDEVICE: {
        if ("layout/row_deviceproductserial_device_0".equals(tag)) {
          return new RowDeviceproductserialDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_deviceproductserial_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDEVICEPRODUCTSERIALROOMSECTIONHEADER: {
        if ("layout/row_deviceproductserial_room_sectionheader_0".equals(tag)) {
          return new RowDeviceproductserialRoomSectionheaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_deviceproductserial_room_sectionheader is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDOCUMENT: {
        if ("layout/row_document_0".equals(tag)) {
          return new RowDocumentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_document is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDYNAMICDEVICESETTINGERRORLOG: {
        if ("layout/row_dynamicdevicesetting_errorlog_0".equals(tag)) {
          return new RowDynamicdevicesettingErrorlogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_errorlog is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDYNAMICDEVICESETTINGLINK: {
        if ("layout/row_dynamicdevicesetting_link_0".equals(tag)) {
          return new RowDynamicdevicesettingLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_link is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDYNAMICDEVICESETTINGPICKER: {
        if ("layout/row_dynamicdevicesetting_picker_0".equals(tag)) {
          return new RowDynamicdevicesettingPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDYNAMICDEVICESETTINGSECTION: {
        if ("layout/row_dynamicdevicesetting_section_0".equals(tag)) {
          return new RowDynamicdevicesettingSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_section is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWDYNAMICDEVICESETTINGTOGGLE: {
        if ("layout/row_dynamicdevicesetting_toggle_0".equals(tag)) {
          return new RowDynamicdevicesettingToggleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_toggle is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWGATEWAYHEADER: {
        if ("layout/row_gatewayheader_0".equals(tag)) {
          return new RowGatewayheaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_gatewayheader is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWHELPSCREEN: {
        if ("layout/row_help_screen_0".equals(tag)) {
          return new RowHelpScreenBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_help_screen is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWHELPSCREENSECTION: {
        if ("layout/row_help_screen_section_0".equals(tag)) {
          return new RowHelpScreenSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_help_screen_section is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWHISTORYLOG: {
        if ("layout/row_history_log_0".equals(tag)) {
          return new RowHistoryLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_history_log is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWLOCATIONLANGUAGEMAPPING: {
        if ("layout/row_location_language_mapping_0".equals(tag)) {
          return new RowLocationLanguageMappingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_location_language_mapping is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWLOCATIONNAMEMAPPING: {
        if ("layout/row_location_name_mapping_0".equals(tag)) {
          return new RowLocationNameMappingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_location_name_mapping is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWPAIREDAPPS: {
        if ("layout/row_paired_apps_0".equals(tag)) {
          return new RowPairedAppsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_paired_apps is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWROOM: {
        if ("layout/row_room_0".equals(tag)) {
          return new RowRoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_room is invalid. Received: " + tag);
      }
      // This is the last case of this method, internal number 50. Number 51 and above belong to
      // internalGetViewDataBinding1, so a case added here for those numbers would never be reached
      // from getDataBinder.
      case  LAYOUT_ROWROOMDETAILDEVICESSETTINGS: {
        if ("layout/row_room_detail_devices_settings_0".equals(tag)) {
          return new RowRoomDetailDevicesSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_room_detail_devices_settings is invalid. Received: " + tag);
      }
    }
    // Reached only for an internalId that matches no case above. getDataBinder sends only numbers
    // 1 to 50 here, and each of those has a case, so through that caller this line is not reached.
    return null;
  }

  /**
   * Uses the same check-the-tag-then-construct pattern as internalGetViewDataBinding0, covering
   * internal numbers 51 to 69. All 19 of those numbers have a case, and each case either returns a
   * binding or throws.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // This is the first case of the second block: getDataBinder computes (51 - 1) / 50 = 1 for
      // row_room_settings and lands here.
      case  LAYOUT_ROWROOMSETTINGS: {
        if ("layout/row_room_settings_0".equals(tag)) {
          return new RowRoomSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_room_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWROOMTEMPERATUREFUNCTIONDEVICE: {
        if ("layout/row_room_temperature_functiondevice_0".equals(tag)) {
          return new RowRoomTemperatureFunctiondeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_room_temperature_functiondevice is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSELECTABLEWEEKPLAN: {
        if ("layout/row_selectable_weekplan_0".equals(tag)) {
          return new RowSelectableWeekplanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_selectable_weekplan is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSELECTFUNCTION: {
        if ("layout/row_selectfunction_0".equals(tag)) {
          return new RowSelectfunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_selectfunction is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSELECTFUNCTIONTARGETDEVICE: {
        if ("layout/row_selectfunctiontarget_device_0".equals(tag)) {
          return new RowSelectfunctiontargetDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_selectfunctiontarget_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSELECTFUNCTIONTARGETFUNCTION: {
        if ("layout/row_selectfunctiontarget_function_0".equals(tag)) {
          return new RowSelectfunctiontargetFunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_selectfunctiontarget_function is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSELECTFUNCTIONTARGETROOM: {
        if ("layout/row_selectfunctiontarget_room_0".equals(tag)) {
          return new RowSelectfunctiontargetRoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_selectfunctiontarget_room is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSELECTFUNCTIONTARGETSECTION: {
        if ("layout/row_selectfunctiontarget_section_0".equals(tag)) {
          return new RowSelectfunctiontargetSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_selectfunctiontarget_section is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSPINNERSELECTION: {
        if ("layout/row_spinner_selection_0".equals(tag)) {
          return new RowSpinnerSelectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_spinner_selection is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSPINNERTEMPERATURE: {
        if ("layout/row_spinner_temperature_0".equals(tag)) {
          return new RowSpinnerTemperatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_spinner_temperature is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWSPINNERTEMPMODE: {
        if ("layout/row_spinner_tempmode_0".equals(tag)) {
          return new RowSpinnerTempmodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_spinner_tempmode is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWT400FUNCTION: {
        if ("layout/row_t400_function_0".equals(tag)) {
          return new RowT400FunctionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_t400_function is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWTEMPMODETEMPERATURE: {
        if ("layout/row_tempmode_temperature_0".equals(tag)) {
          return new RowTempmodeTemperatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_tempmode_temperature is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWVENTILATIONMODE: {
        if ("layout/row_ventilation_mode_0".equals(tag)) {
          return new RowVentilationModeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_ventilation_mode is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWVISIBLEGATEWAY: {
        if ("layout/row_visiblegateway_0".equals(tag)) {
          return new RowVisiblegatewayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_visiblegateway is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWWEEKPLAN: {
        if ("layout/row_weekplan_0".equals(tag)) {
          return new RowWeekplanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_weekplan is invalid. Received: " + tag);
      }
      case  LAYOUT_ROWWIFINETWORKS: {
        if ("layout/row_wifi_networks_0".equals(tag)) {
          return new RowWifiNetworksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for row_wifi_networks is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWWEEKPLAN: {
        if ("layout/view_weekplan_0".equals(tag)) {
          return new ViewWeekplanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_weekplan is invalid. Received: " + tag);
      }
      // This is the highest number, 69, and (69 - 1) / 50 = 1 routes it here. A layout numbered
      // 101 or more would need a third method and a third case in getDataBinder.
      case  LAYOUT_WIFIDISCOVERYAPVIEW: {
        if ("layout/wifi_discovery_ap_view_0".equals(tag)) {
          return new WifiDiscoveryApViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wifi_discovery_ap_view is invalid. Received: " + tag);
      }
    }
    // Every value from 51 to 69 has a case above, so a call from getDataBinder does not reach this
    // line. Only an internalId outside those cases gets null.
    return null;
  }

  /**
   * This is the single-root entry point. A layoutId outside INTERNAL_LAYOUT_ID_LOOKUP yields null
   * without reading the tag. A known layoutId requires a non-null tag and then either returns a
   * binding or throws, so for this mapper's own layouts a null result never comes back.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the R.layout value into the 1-based internal number; 0 means the layoutId was
    // never put in the table.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Every stored value lies between 1 and 69, so this test passes exactly for the layouts listed
    // in the static block.
    if(localizedLayoutId > 0) {
      // The tag is read from the root view only. Its string does not choose the layout; it only
      // confirms the layout already chosen by layoutId.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is treated as an error here rather than giving a null result. An untagged
        // view for one of these layouts therefore gets a RuntimeException before any case runs.
        throw new RuntimeException("view must have a tag");
      }
      // Picks the switch method by block of 50, using integer division that drops the remainder.
      // Internal 1 gives 0 / 50 = 0, internal 50 gives 49 / 50 = 0, internal 51 gives 50 / 50 = 1,
      // and internal 69 gives 68 / 50 = 1. Subtracting 1 first keeps 50 in the first block.
      switch((localizedLayoutId-1)/50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP. Known numbers 1 to 69 fall
    // into block 0 or 1, and both of those methods return or throw.
    return null;
  }

  /**
   * This is the multi-root entry point. It uses the same lookup table but builds only
   * layout_dayplan_background. Any other known layoutId still needs a non-null tag on views[0],
   * and then the call returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so the views[0] read below always has
    // an element to read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. Tags on later views in the array are not examined,
      // although the whole array is handed to the binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch uses the internal number directly, with no block split, because this overload
      // has a single case.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTDAYPLANBACKGROUND: {
          if ("layout/layout_dayplan_background_0".equals(tag)) {
            // The caller's array is passed on as given, including any views after the first.
            return new LayoutDayplanBackgroundBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_dayplan_background is invalid. Received: " + tag);
        }
      }
    }
    // Returns null for unknown layoutIds and for known layouts other than
    // layout_dayplan_background.
    return null;
  }

  /**
   * Works in the reverse direction of the tag checks. It takes a tag string such as
   * "layout/row_room_0" and returns the R.layout value stored for it in InnerLayoutIdLookup. A
   * null tag and a tag not in the table both return 0, the same value INTERNAL_LAYOUT_ID_LOOKUP
   * gives for a miss.
   */
  @Override
  public int getLayoutId(String tag) {
    // This early return also means a null tag never touches InnerLayoutIdLookup.sKeys, so it does
    // not trigger that class's static initializer.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The map holds Integer values. The null test must come before auto-unboxing, which would
    // throw a NullPointerException for an unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored under localId in InnerBrLookup; for example, 1 gives "adapter" and 208
   * gives "zonePowerStateClicked". Keys outside 0 to 208 return null, because SparseArray.get
   * returns null for absent keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call here triggers the static initializer of InnerBrLookup, which fills all 209
    // entries at once before the lookup runs.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists the other mappers this one relies on: the base adapters mapper from androidx data
   * binding and the mapper in the com.hbb20.countrypicker package. A new list with new mapper
   * instances is built on every call, and the initial capacity 2 matches the two adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.hbb20.countrypicker.DataBinderMapperImpl());
    return result;
  }

  /**
   * The table is held in a nested class so it is built only when that class is first used. By the
   * language's initialization rules, that is the first access to sKeys, which here happens in
   * convertBrIdToString. If that method is never called, the 209 strings are never put.
   */
  private static class InnerBrLookup {
    /**
     * The initial capacity 209 equals the number of entries: keys 0 through 208 with no gaps.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(209);

    static {
      // Key 0 holds "_all", and the names follow ascending character-code order. An underscore
      // sorts after uppercase letters but before lowercase ones. So "_all" comes before "adapter",
      // while "errorText" (51) comes before "error_radiator_connectionLost" (52).
      sKeys.put(0, "_all");
      sKeys.put(1, "adapter");
      sKeys.put(2, "asleepHandler");
      sKeys.put(3, "availableVersion");
      sKeys.put(4, "awakeHandler");
      sKeys.put(5, "awayHandler");
      sKeys.put(6, "batteryState");
      sKeys.put(7, "boostEnabled");
      sKeys.put(8, "boosterClickHandler");
      sKeys.put(9, "boosterDuration");
      sKeys.put(10, "boosterEnabled");
      sKeys.put(11, "canSplit");
      sKeys.put(12, "cancelAbsentHandler");
      sKeys.put(13, "cancelBoostClickHandler");
      sKeys.put(14, "cancelHandler");
      sKeys.put(15, "cancelOpenWindowClickHandler");
      sKeys.put(16, "cancelOverrideClickHandler");
      sKeys.put(17, "changeIconPagerAdapter");
      sKeys.put(18, "changeToCurrentWeekplanHandler");
      sKeys.put(19, "changelogVisible");
      sKeys.put(20, "clickHandler");
      sKeys.put(21, "collapsed");
      sKeys.put(22, "configurableproperties");
      sKeys.put(23, "connectboxVersionVisible");
      sKeys.put(24, "connected");
      sKeys.put(25, "connectionLost");
      sKeys.put(26, "containterLayoutHeight");
      sKeys.put(27, "context");
      sKeys.put(28, "copyHandler");
      sKeys.put(29, "currentGateway");
      sKeys.put(30, "currentVersion");
      sKeys.put(31, "dayplan");
      sKeys.put(32, "dayplanClickhandler");
      sKeys.put(33, "dayplanDetailFragment");
      sKeys.put(34, "dayplanItem");
      sKeys.put(35, "dayplanItemIndex");
      sKeys.put(36, "dayplanVisible");
      sKeys.put(37, "decreaseTempHandler");
      sKeys.put(38, "deleteHandler");
      sKeys.put(39, "deleteVisible");
      sKeys.put(40, "descriptionLabel");
      sKeys.put(41, "device");
      sKeys.put(42, "deviceImage");
      sKeys.put(43, "deviceName");
      sKeys.put(44, "deviceSettingsAvailable");
      sKeys.put(45, "devicesAdapter");
      sKeys.put(46, "disabledState");
      sKeys.put(47, "document");
      sKeys.put(48, "duration");
      sKeys.put(49, "enabled");
      sKeys.put(50, "errorDate");
      sKeys.put(51, "errorText");
      sKeys.put(52, "error_radiator_connectionLost");
      sKeys.put(53, "error_radiator_lowBattery");
      sKeys.put(54, "error_radiator_warning");
      sKeys.put(55, "error_ventilation_connectionLost");
      sKeys.put(56, "error_ventilation_filterreplace");
      sKeys.put(57, "error_ventilation_lowBattery");
      sKeys.put(58, "error_ventilation_warning");
      sKeys.put(59, "filterRemainingTime");
      sKeys.put(60, "filterReplace");
      sKeys.put(61, "firmwareVersionName");
      sKeys.put(62, "firstRow");
      sKeys.put(63, "fluidTemperatureVisible");
      sKeys.put(64, "frostProtectionFrom");
      sKeys.put(65, "frostProtectionRunning");
      sKeys.put(66, "frostProtectionTo");
      sKeys.put(67, "functionImage");
      sKeys.put(68, "functionMode");
      sKeys.put(69, "functionName");
      sKeys.put(70, "functionNameColor");
      sKeys.put(71, "functionSelected");
      sKeys.put(72, "gateway");
      sKeys.put(73, "gatewayType");
      sKeys.put(74, "handler");
      sKeys.put(75, "hasActuators");
      sKeys.put(76, "hasFunctionModes");
      sKeys.put(77, "hasTemperatureActuator");
      sKeys.put(78, "hasTemperatureSensors");
      sKeys.put(79, "hasVentilationActuator");
      sKeys.put(80, "icon");
      sKeys.put(81, "iconType1");
      sKeys.put(82, "iconType2");
      sKeys.put(83, "iconType3");
      sKeys.put(84, "ignoreEventClicked");
      sKeys.put(85, "ignored");
      sKeys.put(86, "image");
      sKeys.put(87, "inHeatingMode");
      sKeys.put(88, "increaseTempHandler");
      sKeys.put(89, "indexWeekday1");
      sKeys.put(90, "indexWeekday2");
      sKeys.put(91, "indexWeekday3");
      // The seven indexWeekday names take consecutive keys 89 to 95 in digit order, directly after
      // indexWeekday1 at 89.
      sKeys.put(92, "indexWeekday4");
      sKeys.put(93, "indexWeekday5");
      sKeys.put(94, "indexWeekday6");
      sKeys.put(95, "indexWeekday7");
      sKeys.put(96, "initialMode");
      sKeys.put(97, "instanceName");
      sKeys.put(98, "introductionText");
      sKeys.put(99, "isConnectedToCloud");
      sKeys.put(100, "isCurrentWeekplan");
      sKeys.put(101, "isDiscoverySupportPage");
      sKeys.put(102, "isEcoMode");
      sKeys.put(103, "isNew");
      sKeys.put(104, "isNewAdded");
      sKeys.put(105, "isOnly");
      sKeys.put(106, "isRfKit");
      sKeys.put(107, "isT400");
      sKeys.put(108, "language");
      sKeys.put(109, "languageName");
      sKeys.put(110, "lastRowRow");
      sKeys.put(111, "layoutHeight");
      sKeys.put(112, "linkedTemperature");
      sKeys.put(113, "linkedTemperatureAndAwayMode");
      sKeys.put(114, "locName");
      sKeys.put(115, "location");
      sKeys.put(116, "log");
      sKeys.put(117, "loggedIn");
      sKeys.put(118, "lowBattery");
      sKeys.put(119, "name");
      sKeys.put(120, "noRadiatorRooms");
      sKeys.put(121, "oldssid");
      sKeys.put(122, "openFunctionTargetSelection");
      sKeys.put(123, "openWindow");
      sKeys.put(124, "overrideEndDate");
      sKeys.put(125, "pairedApp");
      sKeys.put(126, "pilotWireActive");
      sKeys.put(127, "pilotWireClicked");
      sKeys.put(128, "position");
      sKeys.put(129, "position1");
      sKeys.put(130, "position2");
      sKeys.put(131, "position3");
      // Digits sort before letters, and a name sorts after its own prefix. So position (128),
      // position1 to position3 (129 to 131) and position3Visible (132) appear in that order.
      sKeys.put(132, "position3Visible");
      sKeys.put(133, "propertyKey");
      sKeys.put(134, "readonly");
      sKeys.put(135, "reconnecting");
      sKeys.put(136, "reorderMode");
      sKeys.put(137, "rfKitBoostOptions");
      sKeys.put(138, "rfKitBoostScrollNextValue");
      sKeys.put(139, "rfKitBoostScrollState");
      sKeys.put(140, "room");
      sKeys.put(141, "roomClickHandler");
      sKeys.put(142, "roomType1");
      sKeys.put(143, "roomType2");
      sKeys.put(144, "roomType3");
      sKeys.put(145, "roomTypePagerAdapter");
      sKeys.put(146, "roomsAdapter");
      // Uppercase T sorts before lowercase s, which is why roomTypePagerAdapter (145) precedes
      // roomsAdapter (146). The digit-suffixed roomType1 to roomType3 (142 to 144) come before
      // both.
      sKeys.put(147, "rowClicked");
      sKeys.put(148, "rowSelected");
      sKeys.put(149, "saveButtonText");
      sKeys.put(150, "saveClickHandler");
      sKeys.put(151, "secondsLeft");
      sKeys.put(152, "sectionName");
      sKeys.put(153, "selectFunctionVisible");
      sKeys.put(154, "selectTargetVisible");
      sKeys.put(155, "selected");
      sKeys.put(156, "selectedValueString");
      sKeys.put(157, "serial");
      sKeys.put(158, "serialNumber");
      sKeys.put(159, "showAbsentLabel");
      sKeys.put(160, "showBoosterButton");
      sKeys.put(161, "signalLost");
      sKeys.put(162, "signalStrength");
      sKeys.put(163, "splitHandler");
      sKeys.put(164, "ssid");
      sKeys.put(165, "startMonday");
      sKeys.put(166, "tempColor");
      sKeys.put(167, "tempMode");
      sKeys.put(168, "temperature");
      sKeys.put(169, "temperatureModeAvailable");
      sKeys.put(170, "timeHours");
      sKeys.put(171, "timeMinutes");
      sKeys.put(172, "tintColor");
      sKeys.put(173, "title");
      sKeys.put(174, "toggled");
      sKeys.put(175, "updateAvailable");
      sKeys.put(176, "updateButtonText");
      sKeys.put(177, "updateNotes");
      sKeys.put(178, "updateProgress");
      sKeys.put(179, "updateRunning");
      sKeys.put(180, "updateVisible");
      sKeys.put(181, "updatesAvailable");
      sKeys.put(182, "use24Hour");
      sKeys.put(183, "ventilationAndRadiatorRoomsAvailable");
      sKeys.put(184, "ventilationAntifreeze");
      sKeys.put(185, "ventilationBoostEnabled");
      sKeys.put(186, "ventilationBoosterAvailable");
      sKeys.put(187, "ventilationBoosterClickHandler");
      sKeys.put(188, "ventilationBoosterEnabled");
      sKeys.put(189, "ventilationBoosterRunning");
      // Because 's' sorts before 't', ventilationBooterDuration lands at 190, after every
      // ventilationBooster name (186 to 189).
      sKeys.put(190, "ventilationBooterDuration");
      sKeys.put(191, "ventilationLevel");
      sKeys.put(192, "ventilationLevelAvailable");
      sKeys.put(193, "ventilationLevelName");
      sKeys.put(194, "ventilationModeIcon");
      sKeys.put(195, "ventilationOverrideCancelClickHandler");
      sKeys.put(196, "ventilationOverrideEndDate");
      sKeys.put(197, "ventilationOverrideLevel");
      sKeys.put(198, "ventilationStandby");
      sKeys.put(199, "ventilationStandbyCancel");
      sKeys.put(200, "visible");
      sKeys.put(201, "warning");
      sKeys.put(202, "weekplan");
      sKeys.put(203, "weekplanView");
      sKeys.put(204, "wifiNetwork");
      sKeys.put(205, "wifiNetworkAdapter");
      sKeys.put(206, "wifiSettingsFragment");
      sKeys.put(207, "zonePowerState");
      // This is the last entry, 208, one less than the capacity 209 given to the array.
      sKeys.put(208, "zonePowerStateClicked");
    }
  }

  /**
   * Maps each tag string to its R.layout value, the reverse of what INTERNAL_LAYOUT_ID_LOOKUP and
   * the tag checks do together. Like InnerBrLookup, it is nested so that the first non-null
   * getLayoutId call fills it. The HashMap capacity 69 matches its 69 entries.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(69);

    static {
      // Each key is "layout/" plus the layout name plus "_0", exactly the string the switch case
      // for that layout compares against. A key spelled differently here would make getLayoutId
      // return 0 for a tag that getDataBinder accepts.
      sKeys.put("layout/custom_time_picker_0", com.zenberel.connectcontrol.R.layout.custom_time_picker);
      sKeys.put("layout/dayplan_add_pager_view_0", com.zenberel.connectcontrol.R.layout.dayplan_add_pager_view);
      sKeys.put("layout/dayplan_pager_view_0", com.zenberel.connectcontrol.R.layout.dayplan_pager_view);
      sKeys.put("layout/dayplan_popup_0", com.zenberel.connectcontrol.R.layout.dayplan_popup);
      sKeys.put("layout/dialog_connect_wifi_instruction_0", com.zenberel.connectcontrol.R.layout.dialog_connect_wifi_instruction);
      sKeys.put("layout/dialog_wifi_no_connection_instruction_0", com.zenberel.connectcontrol.R.layout.dialog_wifi_no_connection_instruction);
      sKeys.put("layout/fragment_btle_firmware_upgrade_0", com.zenberel.connectcontrol.R.layout.fragment_btle_firmware_upgrade);
      sKeys.put("layout/fragment_dayplan_detail_0", com.zenberel.connectcontrol.R.layout.fragment_dayplan_detail);
      sKeys.put("layout/fragment_dayplan_new_0", com.zenberel.connectcontrol.R.layout.fragment_dayplan_new);
      sKeys.put("layout/fragment_deviceproductserial_overview_0", com.zenberel.connectcontrol.R.layout.fragment_deviceproductserial_overview);
      sKeys.put("layout/fragment_dynamic_function_devicesettings_0", com.zenberel.connectcontrol.R.layout.fragment_dynamic_function_devicesettings);
      sKeys.put("layout/fragment_functionedit_0", com.zenberel.connectcontrol.R.layout.fragment_functionedit);
      sKeys.put("layout/fragment_home_rfkit_0", com.zenberel.connectcontrol.R.layout.fragment_home_rfkit);
      sKeys.put("layout/fragment_home_t400_0", com.zenberel.connectcontrol.R.layout.fragment_home_t400);
      sKeys.put("layout/fragment_home_wivar_0", com.zenberel.connectcontrol.R.layout.fragment_home_wivar);
      sKeys.put("layout/fragment_remote_support_settings_0", com.zenberel.connectcontrol.R.layout.fragment_remote_support_settings);
      sKeys.put("layout/fragment_rfkit_settings_0", com.zenberel.connectcontrol.R.layout.fragment_rfkit_settings);
      sKeys.put("layout/fragment_select_function_target_0", com.zenberel.connectcontrol.R.layout.fragment_select_function_target);
      sKeys.put("layout/fragment_settings_0", com.zenberel.connectcontrol.R.layout.fragment_settings);
      sKeys.put("layout/fragment_software_upgrade_settings_0", com.zenberel.connectcontrol.R.layout.fragment_software_upgrade_settings);
      sKeys.put("layout/fragment_support_settings_0", com.zenberel.connectcontrol.R.layout.fragment_support_settings);
      sKeys.put("layout/fragment_weekplan_detail_0", com.zenberel.connectcontrol.R.layout.fragment_weekplan_detail);
      sKeys.put("layout/fragment_wivar_settings_0", com.zenberel.connectcontrol.R.layout.fragment_wivar_settings);
      // The layout_dayplan_background tag is checked by both getDataBinder overloads, yet it maps
      // back to a single R.layout value here like every other entry.
      sKeys.put("layout/layout_dayplan_background_0", com.zenberel.connectcontrol.R.layout.layout_dayplan_background);
      sKeys.put("layout/layout_dayplan_hourlabel_0", com.zenberel.connectcontrol.R.layout.layout_dayplan_hourlabel);
      sKeys.put("layout/page_change_icon_types_0", com.zenberel.connectcontrol.R.layout.page_change_icon_types);
      sKeys.put("layout/page_room_types_0", com.zenberel.connectcontrol.R.layout.page_room_types);
      sKeys.put("layout/row_addedgateway_0", com.zenberel.connectcontrol.R.layout.row_addedgateway);
      sKeys.put("layout/row_btle_firmware_update_instance_info_0", com.zenberel.connectcontrol.R.layout.row_btle_firmware_update_instance_info);
      sKeys.put("layout/row_dayplan_0", com.zenberel.connectcontrol.R.layout.row_dayplan);
      sKeys.put("layout/row_dayplan_item_0", com.zenberel.connectcontrol.R.layout.row_dayplan_item);
      sKeys.put("layout/row_devicefunction_0", com.zenberel.connectcontrol.R.layout.row_devicefunction);
      sKeys.put("layout/row_devicefunction_container_0", com.zenberel.connectcontrol.R.layout.row_devicefunction_container);
      sKeys.put("layout/row_deviceproductserial_device_0", com.zenberel.connectcontrol.R.layout.row_deviceproductserial_device);
      sKeys.put("layout/row_deviceproductserial_room_sectionheader_0", com.zenberel.connectcontrol.R.layout.row_deviceproductserial_room_sectionheader);
      sKeys.put("layout/row_document_0", com.zenberel.connectcontrol.R.layout.row_document);
      sKeys.put("layout/row_dynamicdevicesetting_errorlog_0", com.zenberel.connectcontrol.R.layout.row_dynamicdevicesetting_errorlog);
      sKeys.put("layout/row_dynamicdevicesetting_link_0", com.zenberel.connectcontrol.R.layout.row_dynamicdevicesetting_link);
      sKeys.put("layout/row_dynamicdevicesetting_picker_0", com.zenberel.connectcontrol.R.layout.row_dynamicdevicesetting_picker);
      sKeys.put("layout/row_dynamicdevicesetting_section_0", com.zenberel.connectcontrol.R.layout.row_dynamicdevicesetting_section);
      sKeys.put("layout/row_dynamicdevicesetting_toggle_0", com.zenberel.connectcontrol.R.layout.row_dynamicdevicesetting_toggle);
      sKeys.put("layout/row_gatewayheader_0", com.zenberel.connectcontrol.R.layout.row_gatewayheader);
      sKeys.put("layout/row_help_screen_0", com.zenberel.connectcontrol.R.layout.row_help_screen);
      sKeys.put("layout/row_help_screen_section_0", com.zenberel.connectcontrol.R.layout.row_help_screen_section);
      sKeys.put("layout/row_history_log_0", com.zenberel.connectcontrol.R.layout.row_history_log);
      sKeys.put("layout/row_location_language_mapping_0", com.zenberel.connectcontrol.R.layout.row_location_language_mapping);
      sKeys.put("layout/row_location_name_mapping_0", com.zenberel.connectcontrol.R.layout.row_location_name_mapping);
      sKeys.put("layout/row_paired_apps_0", com.zenberel.connectcontrol.R.layout.row_paired_apps);
      sKeys.put("layout/row_room_0", com.zenberel.connectcontrol.R.layout.row_room);
      sKeys.put("layout/row_room_detail_devices_settings_0", com.zenberel.connectcontrol.R.layout.row_room_detail_devices_settings);
      // Entry order has no effect on HashMap lookups; the entries follow the same alphabetical
      // order as the LAYOUT_ constants, so row_room_settings here matches internal number 51.
      sKeys.put("layout/row_room_settings_0", com.zenberel.connectcontrol.R.layout.row_room_settings);
      sKeys.put("layout/row_room_temperature_functiondevice_0", com.zenberel.connectcontrol.R.layout.row_room_temperature_functiondevice);
      sKeys.put("layout/row_selectable_weekplan_0", com.zenberel.connectcontrol.R.layout.row_selectable_weekplan);
      sKeys.put("layout/row_selectfunction_0", com.zenberel.connectcontrol.R.layout.row_selectfunction);
      sKeys.put("layout/row_selectfunctiontarget_device_0", com.zenberel.connectcontrol.R.layout.row_selectfunctiontarget_device);
      sKeys.put("layout/row_selectfunctiontarget_function_0", com.zenberel.connectcontrol.R.layout.row_selectfunctiontarget_function);
      sKeys.put("layout/row_selectfunctiontarget_room_0", com.zenberel.connectcontrol.R.layout.row_selectfunctiontarget_room);
      sKeys.put("layout/row_selectfunctiontarget_section_0", com.zenberel.connectcontrol.R.layout.row_selectfunctiontarget_section);
      sKeys.put("layout/row_spinner_selection_0", com.zenberel.connectcontrol.R.layout.row_spinner_selection);
      sKeys.put("layout/row_spinner_temperature_0", com.zenberel.connectcontrol.R.layout.row_spinner_temperature);
      sKeys.put("layout/row_spinner_tempmode_0", com.zenberel.connectcontrol.R.layout.row_spinner_tempmode);
      sKeys.put("layout/row_t400_function_0", com.zenberel.connectcontrol.R.layout.row_t400_function);
      sKeys.put("layout/row_tempmode_temperature_0", com.zenberel.connectcontrol.R.layout.row_tempmode_temperature);
      sKeys.put("layout/row_ventilation_mode_0", com.zenberel.connectcontrol.R.layout.row_ventilation_mode);
      sKeys.put("layout/row_visiblegateway_0", com.zenberel.connectcontrol.R.layout.row_visiblegateway);
      sKeys.put("layout/row_weekplan_0", com.zenberel.connectcontrol.R.layout.row_weekplan);
      sKeys.put("layout/row_wifi_networks_0", com.zenberel.connectcontrol.R.layout.row_wifi_networks);
      sKeys.put("layout/view_weekplan_0", com.zenberel.connectcontrol.R.layout.view_weekplan);
      // This is the last of the 69 entries, and each R.layout value in INTERNAL_LAYOUT_ID_LOOKUP
      // has exactly one tag in this map.
      sKeys.put("layout/wifi_discovery_ap_view_0", com.zenberel.connectcontrol.R.layout.wifi_discovery_ap_view);
    }
  }
}
