/*
 * Finds and builds the Android data-binding object for each of this app's layouts, given an
 * inflated root view and the layout's R.layout id. The R.layout id is first turned into a dense
 * index from 1 to 60 through layoutIndexes. getDataBinder then hands that index to one of two
 * switch methods, each covering at most 50 indexes. Each case checks the root view's tag against
 * an exact "layout/<name>_0" string before it constructs the binding. getLayoutId runs the other
 * way, from such a tag string back to the R.layout id, and convertBrIdToString turns numeric
 * binding property ids into property names.
 */
package com.zenberel.evalvecontrol;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.zenberel.evalvecontrol.databinding.CustomTimePickerBinding2;
import com.zenberel.evalvecontrol.databinding.FragmentSelectFunctionTargetBinding;
import com.zenberel.evalvecontrol.databinding.FragmentSettingsBinding;
import com.zenberel.evalvecontrol.databinding.FragmentSoftwareUpgradeSettingsBinding;
import com.zenberel.evalvecontrol.databinding.FragmentSupportSettingsBinding;
import com.zenberel.evalvecontrol.databinding.FragmentWeekplanDetailBinding;
import com.zenberel.evalvecontrol.databinding.FragmentWivarSettingsBinding;
import com.zenberel.evalvecontrol.databinding.LayoutDayplanBackgroundBinding;
import com.zenberel.evalvecontrol.databinding.LayoutDayplanHourlabelBinding;
import com.zenberel.evalvecontrol.databinding.PageChangeIconTypesBinding;
import com.zenberel.evalvecontrol.databinding.PageRoomTypesBinding;
import com.zenberel.evalvecontrol.databinding.RowAddedgatewayBinding;
import com.zenberel.evalvecontrol.databinding.RowDayplanBinding;
import com.zenberel.evalvecontrol.databinding.RowDevicefunctionBinding;
import com.zenberel.evalvecontrol.databinding.RowDevicefunctionContainerBinding;
import com.zenberel.evalvecontrol.databinding.RowDocumentBinding;
import com.zenberel.evalvecontrol.databinding.RowDynamicdevicesettingErrorlogBinding;
import com.zenberel.evalvecontrol.databinding.RowDynamicdevicesettingPickerBinding;
import com.zenberel.evalvecontrol.databinding.RowDynamicdevicesettingSectionBinding;
import com.zenberel.evalvecontrol.databinding.RowDynamicdevicesettingToggleBinding;
import com.zenberel.evalvecontrol.databinding.RowGatewayheaderBinding;
import com.zenberel.evalvecontrol.databinding.RowHelpScreenBinding;
import com.zenberel.evalvecontrol.databinding.RowHelpScreenSectionBinding;
import com.zenberel.evalvecontrol.databinding.RowHistoryLogBinding;
import com.zenberel.evalvecontrol.databinding.RowLocationLanguageMappingBinding;
import com.zenberel.evalvecontrol.databinding.RowLocationNameMappingBinding;
import com.zenberel.evalvecontrol.databinding.RowPairedAppsBinding;
import com.zenberel.evalvecontrol.databinding.RowRoomBinding;
import com.zenberel.evalvecontrol.databinding.RowRoomDetailDevicesSettingsBinding;
import com.zenberel.evalvecontrol.databinding.RowRoomSettingsBinding;
import com.zenberel.evalvecontrol.databinding.RowRoomTemperatureFunctiondeviceBinding;
import com.zenberel.evalvecontrol.databinding.RowSelectableWeekplanBinding;
import com.zenberel.evalvecontrol.databinding.RowSelectfunctionBinding;
import com.zenberel.evalvecontrol.databinding.RowSelectfunctiontargetDeviceBinding;
import com.zenberel.evalvecontrol.databinding.RowSelectfunctiontargetFunctionBinding;
import com.zenberel.evalvecontrol.databinding.RowSelectfunctiontargetRoomBinding;
import com.zenberel.evalvecontrol.databinding.RowSelectfunctiontargetSectionBinding;
import com.zenberel.evalvecontrol.databinding.RowSpinnerSelectionBinding;
import com.zenberel.evalvecontrol.databinding.RowSpinnerTemperatureBinding;
import com.zenberel.evalvecontrol.databinding.RowSpinnerTempmodeBinding;
import com.zenberel.evalvecontrol.databinding.DayplanAddPagerViewBinding;
import com.zenberel.evalvecontrol.databinding.RowT400FunctionBinding;
import com.zenberel.evalvecontrol.databinding.RowTempmodeTemperatureBinding;
import com.zenberel.evalvecontrol.databinding.RowVentilationModeBinding;
import com.zenberel.evalvecontrol.databinding.RowVisiblegatewayBinding;
import com.zenberel.evalvecontrol.databinding.RowWeekplanBinding;
import com.zenberel.evalvecontrol.databinding.RowWifiNetworksBinding;
import com.zenberel.evalvecontrol.databinding.ViewWeekplanBinding;
import com.zenberel.evalvecontrol.databinding.WifiDiscoveryApViewBinding;
import com.zenberel.evalvecontrol.databinding.DayplanPagerViewBinding;
import com.zenberel.evalvecontrol.databinding.DayplanPopupBinding;
import com.zenberel.evalvecontrol.databinding.DialogConnectWifiInstructionBinding;
import com.zenberel.evalvecontrol.databinding.DialogWifiNoConnectionInstructionBinding;
import com.zenberel.evalvecontrol.databinding.FragmentDayplanDetailBinding;
import com.zenberel.evalvecontrol.databinding.FragmentDayplanNewBinding;
import com.zenberel.evalvecontrol.databinding.FragmentDynamicFunctionDevicesettingsBinding;
import com.zenberel.evalvecontrol.databinding.FragmentFunctioneditBinding;
import com.zenberel.evalvecontrol.databinding.FragmentHomeT400Binding;
import com.zenberel.evalvecontrol.databinding.FragmentHomeWivarBinding;
import com.zenberel.evalvecontrol.databinding.FragmentRemoteSupportSettingsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mapper for the layouts named in layoutIndexes. It builds bindings from single root views or, for
 * one layout, from an array of root views. It also answers tag-to-layout and id-to-property-name
 * lookups, and through collectDependencies it returns one further mapper from the data binding
 * base adapters library. A layout added here needs matching entries in three places:
 * layoutIndexes, a switch case with its tag string, and InnerLayoutIdLookup. Otherwise
 * getDataBinder and getLayoutId disagree about it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    
  /**
   * Maps R.layout resource ids, which are large resource-table integers, to the small indexes
   * 1..60 used by the switch statements. SparseIntArray.get returns 0 for a key that is absent, so
   * 0 is kept free to mean "not a layout of this mapper". No entry may use index 0. The initial
   * capacity of 60 equals the number of entries, so filling the table needs no resize.
   */
  private static final SparseIntArray layoutIndexes = new SparseIntArray(60);
  
  static {
    // Index 1 is the lowest index. In getDataBinder, (1 - 1) / 50 = 0 sends it to
    // createBindingGroupOne, and case 1 there must build the binding for this same layout name.
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.custom_time_picker, 1);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.dayplan_add_pager_view, 2);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.dayplan_pager_view, 3);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.dayplan_popup, 4);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.dialog_connect_wifi_instruction, 5);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.dialog_wifi_no_connection_instruction, 6);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_dayplan_detail, 7);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_dayplan_new, 8);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_dynamic_function_devicesettings, 9);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_functionedit, 10);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_home_t400, 11);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_home_wivar, 12);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_remote_support_settings, 13);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_select_function_target, 14);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_settings, 15);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_software_upgrade_settings, 16);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_support_settings, 17);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_weekplan_detail, 18);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.fragment_wivar_settings, 19);
    // Index 20 is the one layout that both getDataBinder overloads handle. The value must stay 20
    // here, in case 20 of createBindingGroupOne and in case 20 of the View[] overload, or the
    // array path returns null for it.
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.layout_dayplan_background, 20);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.layout_dayplan_hourlabel, 21);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.page_change_icon_types, 22);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.page_room_types, 23);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_addedgateway, 24);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_dayplan, 25);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_devicefunction, 26);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_devicefunction_container, 27);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_document, 28);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_errorlog, 29);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_picker, 30);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_section, 31);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_toggle, 32);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_gatewayheader, 33);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_help_screen, 34);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_help_screen_section, 35);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_history_log, 36);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_location_language_mapping, 37);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_location_name_mapping, 38);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_paired_apps, 39);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_room, 40);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_room_detail_devices_settings, 41);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_room_settings, 42);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_room_temperature_functiondevice, 43);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_selectable_weekplan, 44);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_selectfunction, 45);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_device, 46);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_function, 47);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_room, 48);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_section, 49);
    // Index 50 is the highest index in group one: (50 - 1) / 50 = 0. Renumbering it to 51 would
    // route it to createBindingGroupTwo, which has no case for this layout.
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_spinner_selection, 50);
    // Index 51 is the first index routed to group two: (51 - 1) / 50 = 1. Its case therefore lives
    // in createBindingGroupTwo and not in createBindingGroupOne.
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_spinner_temperature, 51);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_spinner_tempmode, 52);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_t400_function, 53);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_tempmode_temperature, 54);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_ventilation_mode, 55);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_visiblegateway, 56);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_weekplan, 57);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.row_wifi_networks, 58);
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.view_weekplan, 59);
    // Index 60 is the highest index in use: (60 - 1) / 50 = 1, so it lands in group two. New
    // indexes up to 100 also go to group two. Index 101 gives (101 - 1) / 50 = 2, which matches no
    // case in getDataBinder, so that layout would get null until a third group is added.
    layoutIndexes.put(com.zenberel.evalvecontrol.R.layout.wifi_discovery_ap_view, 60);
  }
  
  // viewId is the layout index from layoutIndexes (1..50), not the R.layout id
  private final ViewDataBinding createBindingGroupOne(DataBindingComponent component,
      final View view, final int viewId, final Object tag) {
    // Each case compares the tag with the expected string and either returns a new binding or
    // throws. An index without a case falls through to the null return below.
    switch(viewId) {
        case 1: {
          // equals is called on the string literal, so a null tag would compare false here rather
          // than throw a NullPointerException. getDataBinder already throws before reaching this
          // for a null tag. The comparison is exact and case-sensitive, and it must match the key
          // used for this layout in InnerLayoutIdLookup.
          if ("layout/custom_time_picker_0".equals(tag)) {
            return new CustomTimePickerBinding2(component, view);
          }
          // Reached when the index says custom_time_picker but the root view carries another tag,
          // for example because a view inflated from a different layout was passed in. The thrown
          // message includes the received tag so the mismatch can be traced.
          throw new IllegalArgumentException("The tag for custom_time_picker is invalid. Received: " + tag);
        }
        case 2: {
          // Same pattern as case 1: the tag must equal the layout's tag string exactly, or the
          // case throws IllegalArgumentException instead of returning null.
          if ("layout/dayplan_add_pager_view_0".equals(tag)) {
            return new DayplanAddPagerViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dayplan_add_pager_view is invalid. Received: " + tag);
        }
        case 3: {
          if ("layout/dayplan_pager_view_0".equals(tag)) {
            return new DayplanPagerViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dayplan_pager_view is invalid. Received: " + tag);
        }
        case 4: {
          if ("layout/dayplan_popup_0".equals(tag)) {
            return new DayplanPopupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dayplan_popup is invalid. Received: " + tag);
        }
        case 5: {
          if ("layout/dialog_connect_wifi_instruction_0".equals(tag)) {
            return new DialogConnectWifiInstructionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_connect_wifi_instruction is invalid. Received: " + tag);
        }
        case 6: {
          if ("layout/dialog_wifi_no_connection_instruction_0".equals(tag)) {
            return new DialogWifiNoConnectionInstructionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_wifi_no_connection_instruction is invalid. Received: " + tag);
        }
        case 7: {
          if ("layout/fragment_dayplan_detail_0".equals(tag)) {
            return new FragmentDayplanDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dayplan_detail is invalid. Received: " + tag);
        }
        case 8: {
          if ("layout/fragment_dayplan_new_0".equals(tag)) {
            return new FragmentDayplanNewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dayplan_new is invalid. Received: " + tag);
        }
        case 9: {
          if ("layout/fragment_dynamic_function_devicesettings_0".equals(tag)) {
            return new FragmentDynamicFunctionDevicesettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dynamic_function_devicesettings is invalid. Received: " + tag);
        }
        case 10: {
          if ("layout/fragment_functionedit_0".equals(tag)) {
            return new FragmentFunctioneditBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_functionedit is invalid. Received: " + tag);
        }
        case 11: {
          // Each case constructs its own concrete binding class. A caller that casts the result
          // must use the class of the layout id it passed to getDataBinder, for instance
          // FragmentHomeT400Binding for index 11.
          if ("layout/fragment_home_t400_0".equals(tag)) {
            return new FragmentHomeT400Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_t400 is invalid. Received: " + tag);
        }
        case 12: {
          if ("layout/fragment_home_wivar_0".equals(tag)) {
            return new FragmentHomeWivarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home_wivar is invalid. Received: " + tag);
        }
        case 13: {
          if ("layout/fragment_remote_support_settings_0".equals(tag)) {
            return new FragmentRemoteSupportSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_remote_support_settings is invalid. Received: " + tag);
        }
        case 14: {
          if ("layout/fragment_select_function_target_0".equals(tag)) {
            return new FragmentSelectFunctionTargetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_function_target is invalid. Received: " + tag);
        }
        case 15: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case 16: {
          if ("layout/fragment_software_upgrade_settings_0".equals(tag)) {
            return new FragmentSoftwareUpgradeSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_software_upgrade_settings is invalid. Received: " + tag);
        }
        case 17: {
          if ("layout/fragment_support_settings_0".equals(tag)) {
            return new FragmentSupportSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_support_settings is invalid. Received: " + tag);
        }
        case 18: {
          if ("layout/fragment_weekplan_detail_0".equals(tag)) {
            return new FragmentWeekplanDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_weekplan_detail is invalid. Received: " + tag);
        }
        case 19: {
          if ("layout/fragment_wivar_settings_0".equals(tag)) {
            return new FragmentWivarSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wivar_settings is invalid. Received: " + tag);
        }
        case 20: {
          if ("layout/layout_dayplan_background_0".equals(tag)) {
            // This binding's constructor takes a View array, so the single root view is wrapped in
            // a one-element array. The View[] overload of getDataBinder builds the same class from
            // an array of several roots.
            return new LayoutDayplanBackgroundBinding(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_dayplan_background is invalid. Received: " + tag);
        }
        case 21: {
          if ("layout/layout_dayplan_hourlabel_0".equals(tag)) {
            return new LayoutDayplanHourlabelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dayplan_hourlabel is invalid. Received: " + tag);
        }
        case 22: {
          if ("layout/page_change_icon_types_0".equals(tag)) {
            return new PageChangeIconTypesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for page_change_icon_types is invalid. Received: " + tag);
        }
        case 23: {
          if ("layout/page_room_types_0".equals(tag)) {
            return new PageRoomTypesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for page_room_types is invalid. Received: " + tag);
        }
        case 24: {
          if ("layout/row_addedgateway_0".equals(tag)) {
            return new RowAddedgatewayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_addedgateway is invalid. Received: " + tag);
        }
        case 25: {
          if ("layout/row_dayplan_0".equals(tag)) {
            return new RowDayplanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_dayplan is invalid. Received: " + tag);
        }
        case 26: {
          if ("layout/row_devicefunction_0".equals(tag)) {
            return new RowDevicefunctionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_devicefunction is invalid. Received: " + tag);
        }
        case 27: {
          if ("layout/row_devicefunction_container_0".equals(tag)) {
            return new RowDevicefunctionContainerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_devicefunction_container is invalid. Received: " + tag);
        }
        case 28: {
          if ("layout/row_document_0".equals(tag)) {
            return new RowDocumentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_document is invalid. Received: " + tag);
        }
        case 29: {
          if ("layout/row_dynamicdevicesetting_errorlog_0".equals(tag)) {
            return new RowDynamicdevicesettingErrorlogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_errorlog is invalid. Received: " + tag);
        }
        case 30: {
          if ("layout/row_dynamicdevicesetting_picker_0".equals(tag)) {
            return new RowDynamicdevicesettingPickerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_picker is invalid. Received: " + tag);
        }
        case 31: {
          if ("layout/row_dynamicdevicesetting_section_0".equals(tag)) {
            return new RowDynamicdevicesettingSectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_section is invalid. Received: " + tag);
        }
        case 32: {
          if ("layout/row_dynamicdevicesetting_toggle_0".equals(tag)) {
            return new RowDynamicdevicesettingToggleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_dynamicdevicesetting_toggle is invalid. Received: " + tag);
        }
        case 33: {
          if ("layout/row_gatewayheader_0".equals(tag)) {
            return new RowGatewayheaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_gatewayheader is invalid. Received: " + tag);
        }
        case 34: {
          if ("layout/row_help_screen_0".equals(tag)) {
            return new RowHelpScreenBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_help_screen is invalid. Received: " + tag);
        }
        case 35: {
          if ("layout/row_help_screen_section_0".equals(tag)) {
            return new RowHelpScreenSectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_help_screen_section is invalid. Received: " + tag);
        }
        case 36: {
          if ("layout/row_history_log_0".equals(tag)) {
            return new RowHistoryLogBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_history_log is invalid. Received: " + tag);
        }
        case 37: {
          if ("layout/row_location_language_mapping_0".equals(tag)) {
            return new RowLocationLanguageMappingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_location_language_mapping is invalid. Received: " + tag);
        }
        case 38: {
          if ("layout/row_location_name_mapping_0".equals(tag)) {
            return new RowLocationNameMappingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_location_name_mapping is invalid. Received: " + tag);
        }
        case 39: {
          if ("layout/row_paired_apps_0".equals(tag)) {
            return new RowPairedAppsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_paired_apps is invalid. Received: " + tag);
        }
        case 40: {
          if ("layout/row_room_0".equals(tag)) {
            return new RowRoomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_room is invalid. Received: " + tag);
        }
        case 41: {
          if ("layout/row_room_detail_devices_settings_0".equals(tag)) {
            return new RowRoomDetailDevicesSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_room_detail_devices_settings is invalid. Received: " + tag);
        }
        case 42: {
          if ("layout/row_room_settings_0".equals(tag)) {
            return new RowRoomSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_room_settings is invalid. Received: " + tag);
        }
        case 43: {
          if ("layout/row_room_temperature_functiondevice_0".equals(tag)) {
            return new RowRoomTemperatureFunctiondeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_room_temperature_functiondevice is invalid. Received: " + tag);
        }
        case 44: {
          if ("layout/row_selectable_weekplan_0".equals(tag)) {
            return new RowSelectableWeekplanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_selectable_weekplan is invalid. Received: " + tag);
        }
        case 45: {
          if ("layout/row_selectfunction_0".equals(tag)) {
            return new RowSelectfunctionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_selectfunction is invalid. Received: " + tag);
        }
        case 46: {
          if ("layout/row_selectfunctiontarget_device_0".equals(tag)) {
            return new RowSelectfunctiontargetDeviceBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_selectfunctiontarget_device is invalid. Received: " + tag);
        }
        case 47: {
          if ("layout/row_selectfunctiontarget_function_0".equals(tag)) {
            return new RowSelectfunctiontargetFunctionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_selectfunctiontarget_function is invalid. Received: " + tag);
        }
        case 48: {
          if ("layout/row_selectfunctiontarget_room_0".equals(tag)) {
            return new RowSelectfunctiontargetRoomBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_selectfunctiontarget_room is invalid. Received: " + tag);
        }
        case 49: {
          if ("layout/row_selectfunctiontarget_section_0".equals(tag)) {
            return new RowSelectfunctiontargetSectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_selectfunctiontarget_section is invalid. Received: " + tag);
        }
        case 50: {
          // Last case reachable in this method, because getDataBinder only passes indexes for
          // which (index - 1) / 50 is 0, which means 1 through 50.
          if ("layout/row_spinner_selection_0".equals(tag)) {
            return new RowSpinnerSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_spinner_selection is invalid. Received: " + tag);
        }
    }
    // Returned only for an index with no case above. getDataBinder sends only 1..50 here, so
    // through that path this line is reached only if a number in that range has lost its case.
    return null;
  }

  // viewId is the layout index from layoutIndexes (51..60), not the R.layout id
  private final ViewDataBinding createBindingGroupTwo(DataBindingComponent component,
      final View view, final int viewId, final Object tag) {
    // Receives only indexes 51..60 from getDataBinder. The case numbers are the layoutIndexes
    // values themselves, not offsets from 51.
    switch(viewId) {
        case 51: {
          // Same tag check as in group one. A tag that fails the check throws
          // IllegalArgumentException and never yields null.
          if ("layout/row_spinner_temperature_0".equals(tag)) {
            return new RowSpinnerTemperatureBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_spinner_temperature is invalid. Received: " + tag);
        }
        case 52: {
          if ("layout/row_spinner_tempmode_0".equals(tag)) {
            return new RowSpinnerTempmodeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_spinner_tempmode is invalid. Received: " + tag);
        }
        case 53: {
          if ("layout/row_t400_function_0".equals(tag)) {
            return new RowT400FunctionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_t400_function is invalid. Received: " + tag);
        }
        case 54: {
          if ("layout/row_tempmode_temperature_0".equals(tag)) {
            return new RowTempmodeTemperatureBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_tempmode_temperature is invalid. Received: " + tag);
        }
        case 55: {
          if ("layout/row_ventilation_mode_0".equals(tag)) {
            return new RowVentilationModeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_ventilation_mode is invalid. Received: " + tag);
        }
        case 56: {
          if ("layout/row_visiblegateway_0".equals(tag)) {
            return new RowVisiblegatewayBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_visiblegateway is invalid. Received: " + tag);
        }
        case 57: {
          if ("layout/row_weekplan_0".equals(tag)) {
            return new RowWeekplanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_weekplan is invalid. Received: " + tag);
        }
        case 58: {
          if ("layout/row_wifi_networks_0".equals(tag)) {
            return new RowWifiNetworksBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_wifi_networks is invalid. Received: " + tag);
        }
        case 59: {
          if ("layout/view_weekplan_0".equals(tag)) {
            return new ViewWeekplanBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_weekplan is invalid. Received: " + tag);
        }
        case 60: {
          // Highest case in use. A layout given index 61 in layoutIndexes would also be routed
          // here, since (61 - 1) / 50 = 1, and would need its own case in this switch.
          if ("layout/wifi_discovery_ap_view_0".equals(tag)) {
            return new WifiDiscoveryApViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for wifi_discovery_ap_view is invalid. Received: " + tag);
        }
    }
    // Returned for an index in the group-two range that has no case, which getDataBinder passes
    // straight back to its caller.
    return null;
  }

  /**
   * Builds the binding for one inflated root view. It returns null when layoutId is not in
   * layoutIndexes, which tells the caller this mapper does not know the layout. It throws when the
   * layout is known but the view's tag is null or does not match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get yields 0 for an absent key. For example, an R.layout id from another
    // module gives 0 and skips straight to return null.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read and checked only after the index lookup succeeds. An untagged view is
      // therefore an error only for layouts this mapper owns.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Splits indexes into blocks of 50. Index 20 gives 19 / 50 = 0 and goes to group one. Index
      // 51 gives 50 / 50 = 1 and goes to group two. Index 60 gives 59 / 50 = 1.
      switch((localizedLayoutId - 1) / 50) {
        case 0: {
          return createBindingGroupOne(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return createBindingGroupTwo(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layout ids, and for a quotient with no matching case in the switch
    // above.
    return null;
  }

  /**
   * Array form, used when a layout has several root views. A null or empty array returns null
   * before any lookup. Every known layout except index 20 also returns null here, even one that
   * the single-view overload would bind.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation and 0-means-unknown rule as the single-view overload.
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is read and checked; the tags of the other views in the array
      // are not examined. That first view must carry a non-null tag, or a RuntimeException is
      // thrown.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only layout_dayplan_background (index 20) is a merge layout with several root views
      switch(localizedLayoutId) {
        // The whole array is passed to the constructor unchanged, so the binding receives every
        // root view in the order the caller supplied them.
        case 20: {
          if ("layout/layout_dayplan_background_0".equals(tag)) {
            return new LayoutDayplanBackgroundBinding(component, views);
          }
          // As in the single-view path, a wrong tag on the first root throws instead of returning
          // null.
          throw new IllegalArgumentException("The tag for layout_dayplan_background is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root view's tag string to the R.layout id. For example,
   * "layout/row_room_0" yields R.layout.row_room, which getDataBinder then translates to index 40.
   * A null or unrecognised tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as an unknown tag, so callers can treat 0 as "no
    // layout" in both cases.
    if (tag == null) {
      return 0;
    }
    // The first reference to InnerLayoutIdLookup initialises that nested class, so its 60-entry
    // map is built on the first getLayoutId call, not when this mapper's class is loaded.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Returning tmpVal directly would auto-unbox a null Integer for an unknown tag and throw a
    // NullPointerException. The null check turns that case into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding property id into its name. For example, id 90 yields "room". An id
   * outside 0..195 returns null, because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int id) {
    // The first reference to InnerBrLookup initialises that nested class and fills its table of
    // 196 names.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  /**
   * Returns a new one-element list on every call. The single entry is a new instance of the base
   * adapters library mapper, which carries that library's own layouts and property ids.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Fully qualified because that class has the same simple name as this one,
    // DataBinderMapperImpl. An import could not bring it in without clashing with this class's
    // name.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the property-id-to-name table. It is a nested class so that the table is built on first
   * use by convertBrIdToString. The keys run without gaps from 0 to 195, giving 196 entries.
   */
  private static class InnerBrLookup {
    /**
     * The initial capacity of 197 is one more than the 196 entries put below, so filling the table
     * causes no resize.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(197);

    static {
      // Id 0 maps to "_all". Ids 1 and up each map to one property name.
      sKeys.put(0, "_all");
      sKeys.put(1, "handler");
      // Both "errorRadiatorWarning" (id 2) and "error_radiator_warning" (id 85) appear as separate
      // ids. A lookup returns the exact spelling stored for that id, so code comparing names must
      // use the matching form.
      sKeys.put(2, "errorRadiatorWarning");
      sKeys.put(3, "toggled");
      sKeys.put(4, "deleteHandler");
      sKeys.put(5, "tintColor");
      sKeys.put(6, "tempColor");
      sKeys.put(7, "readonly");
      sKeys.put(8, "roomTypePagerAdapter");
      sKeys.put(9, "batteryState");
      sKeys.put(10, "errorRadiatorLowBattery");
      sKeys.put(11, "hasVentilationActuator");
      sKeys.put(12, "updateAvailable");
      sKeys.put(13, "errorVentilationLowBattery");
      sKeys.put(14, "ventilationAntifreeze");
      sKeys.put(15, "adapter");
      sKeys.put(16, "layoutHeight");
      sKeys.put(17, "decreaseTempHandler");
      sKeys.put(18, "openWindow");
      sKeys.put(19, "ventilationOverrideLevel");
      sKeys.put(20, "position3Visible");
      sKeys.put(21, "startMonday");
      sKeys.put(22, "error_ventilation_connectionLost");
      sKeys.put(23, "reconnecting");
      sKeys.put(24, "firstRow");
      sKeys.put(25, "loggedIn");
      sKeys.put(26, "device");
      // Ids for the indexWeekdayN names are not in order of N: 6 and 7 sit at 27 and 29, while 1
      // through 5 sit between 160 and 164. No code should derive one weekday's id from another's
      // by arithmetic.
      sKeys.put(27, "indexWeekday6");
      sKeys.put(28, "copyHandler");
      sKeys.put(29, "indexWeekday7");
      sKeys.put(30, "wifiSettingsFragment");
      sKeys.put(31, "collapsed");
      sKeys.put(32, "document");
      sKeys.put(33, "icon");
      sKeys.put(34, "reorderMode");
      sKeys.put(35, "errorDate");
      sKeys.put(36, "isOnly");
      sKeys.put(37, "pilotWireClicked");
      sKeys.put(38, "ventilationBoosterRunning");
      sKeys.put(39, "frostProtectionClicked");
      sKeys.put(40, "changeIconPagerAdapter");
      sKeys.put(41, "temperature");
      sKeys.put(42, "frostProtectionRunning");
      sKeys.put(43, "rowClicked");
      sKeys.put(44, "selectTargetVisible");
      sKeys.put(45, "connected");
      sKeys.put(46, "ventilationBoosterEnabled");
      sKeys.put(47, "lastRowRow");
      sKeys.put(48, "deviceImage");
      sKeys.put(49, "t400");
      sKeys.put(50, "selectedValueString");
      sKeys.put(51, "disabledState");
      sKeys.put(52, "fluidTemperatureVisible");
      sKeys.put(53, "selectFunctionVisible");
      sKeys.put(54, "hasTemperatureActuator");
      sKeys.put(55, "initialMode");
      sKeys.put(56, "ventilationStandbyCancel");
      sKeys.put(57, "language");
      sKeys.put(58, "deviceName");
      sKeys.put(59, "showBoosterButton");
      sKeys.put(60, "openFunctionTargetSelection");
      sKeys.put(61, "connectionLost");
      sKeys.put(62, "dayplan");
      sKeys.put(63, "warning");
      sKeys.put(64, "error_ventilation_filterreplace");
      sKeys.put(65, "pairedApp");
      sKeys.put(66, "propertyKey");
      sKeys.put(67, "firmwareVersionName");
      sKeys.put(68, "serialNumber");
      sKeys.put(69, "splitHandler");
      sKeys.put(70, "overrideEndDate");
      sKeys.put(71, "ventilationStandby");
      sKeys.put(72, "noRadiatorRooms");
      sKeys.put(73, "name");
      sKeys.put(74, "tempMode");
      sKeys.put(75, "asleepHandler");
      sKeys.put(76, "ventilationLevelName");
      sKeys.put(77, "clickHandler");
      sKeys.put(78, "zonePowerStateClicked");
      sKeys.put(79, "rowSelected");
      sKeys.put(80, "title");
      sKeys.put(81, "duration");
      sKeys.put(82, "awayHandler");
      sKeys.put(83, "zonePowerState");
      sKeys.put(84, "signalLost");
      // This underscore spelling has its own id, 85, distinct from the camel-case
      // "errorRadiatorWarning" at id 2, so the two are never interchangeable by id.
      sKeys.put(85, "error_radiator_warning");
      sKeys.put(86, "canSplit");
      sKeys.put(87, "dayplanClickhandler");
      sKeys.put(88, "ventilationModeIcon");
      sKeys.put(89, "hasActuators");
      sKeys.put(90, "room");
      sKeys.put(91, "errorText");
      sKeys.put(92, "ventilationBoostEnabled");
      sKeys.put(93, "deviceSettingsAvailable");
      sKeys.put(94, "location");
      sKeys.put(95, "error_radiator_lowBattery");
      sKeys.put(96, "functionMode");
      sKeys.put(97, "gateway");
      sKeys.put(98, "availableVersion");
      sKeys.put(99, "introductionText");
      sKeys.put(100, "errorVentilationFilterreplace");
      sKeys.put(101, "boostEnabled");
      sKeys.put(102, "containterLayoutHeight");
      sKeys.put(103, "context");
      sKeys.put(104, "inHeatingMode");
      sKeys.put(105, "use24Hour");
      sKeys.put(106, "configurableproperties");
      sKeys.put(107, "roomClickHandler");
      sKeys.put(108, "isT400");
      sKeys.put(109, "isCurrentWeekplan");
      sKeys.put(110, "errorRadiatorConnectionLost");
      sKeys.put(111, "currentVersion");
      sKeys.put(112, "ventilationBoosterAvailable");
      sKeys.put(113, "ventilationAndRadiatorRoomsAvailable");
      sKeys.put(114, "roomsAdapter");
      sKeys.put(115, "isEcoMode");
      sKeys.put(116, "temperatureModeAvailable");
      sKeys.put(117, "ventilationOverrideCancelClickHandler");
      sKeys.put(118, "frostProtectionFrom");
      sKeys.put(119, "log");
      sKeys.put(120, "error_ventilation_lowBattery");
      sKeys.put(121, "ssid");
      sKeys.put(122, "functionImage");
      sKeys.put(123, "languageName");
      sKeys.put(124, "boosterClickHandler");
      sKeys.put(125, "enabled");
      sKeys.put(126, "sectionName");
      sKeys.put(127, "pilotWireActive");
      sKeys.put(128, "functionSelected");
      sKeys.put(129, "cancelHandler");
      sKeys.put(130, "changeToCurrentWeekplanHandler");
      sKeys.put(131, "awakeHandler");
      sKeys.put(132, "signalStrength");
      sKeys.put(133, "functionNameColor");
      // The name is stored exactly as spelled here, "ventilationBooterDuration", and that is the
      // string convertBrIdToString returns for id 134.
      sKeys.put(134, "ventilationBooterDuration");
      sKeys.put(135, "wifiNetwork");
      sKeys.put(136, "ventilationBoosterClickHandler");
      sKeys.put(137, "wifiNetworkAdapter");
      sKeys.put(138, "currentGateway");
      sKeys.put(139, "error_ventilation_warning");
      sKeys.put(140, "devicesAdapter");
      sKeys.put(141, "cancelOverrideClickHandler");
      sKeys.put(142, "frostProtectionVisible");
      sKeys.put(143, "filterRemainingTime");
      sKeys.put(144, "isDiscoverySupportPage");
      sKeys.put(145, "filterReplace");
      sKeys.put(146, "gatewayType");
      sKeys.put(147, "updateNotes");
      sKeys.put(148, "ventilationLevelAvailable");
      sKeys.put(149, "selected");
      sKeys.put(150, "connectboxVersionVisible");
      sKeys.put(151, "weekplanView");
      sKeys.put(152, "visible");
      sKeys.put(153, "dayplanItem");
      sKeys.put(154, "iconType2");
      sKeys.put(155, "iconType1");
      sKeys.put(156, "position");
      sKeys.put(157, "boosterDuration");
      sKeys.put(158, "ventilationOverrideEndDate");
      sKeys.put(159, "linkedTemperature");
      sKeys.put(160, "indexWeekday4");
      sKeys.put(161, "indexWeekday5");
      sKeys.put(162, "indexWeekday2");
      sKeys.put(163, "indexWeekday3");
      sKeys.put(164, "indexWeekday1");
      sKeys.put(165, "increaseTempHandler");
      sKeys.put(166, "cancelBoostClickHandler");
      sKeys.put(167, "errorVentilationWarning");
      sKeys.put(168, "iconType3");
      sKeys.put(169, "locName");
      sKeys.put(170, "error_radiator_connectionLost");
      sKeys.put(171, "ventilationLevel");
      sKeys.put(172, "updateVisible");
      sKeys.put(173, "frostProtectionTo");
      sKeys.put(174, "lowBattery");
      sKeys.put(175, "roomType1");
      sKeys.put(176, "roomType2");
      sKeys.put(177, "cancelAbsentHandler");
      sKeys.put(178, "roomType3");
      sKeys.put(179, "deleteVisible");
      sKeys.put(180, "boosterEnabled");
      sKeys.put(181, "functionName");
      sKeys.put(182, "position1");
      sKeys.put(183, "position2");
      sKeys.put(184, "position3");
      sKeys.put(185, "isNew");
      sKeys.put(186, "dayplanVisible");
      sKeys.put(187, "weekplan");
      sKeys.put(188, "updateButtonText");
      sKeys.put(189, "showAbsentLabel");
      sKeys.put(190, "oldssid");
      sKeys.put(191, "serial");
      sKeys.put(192, "hasTemperatureSensors");
      sKeys.put(193, "errorVentilationConnectionLost");
      sKeys.put(194, "cancelOpenWindowClickHandler");
      // Highest id in the table, 195. Any id above it makes convertBrIdToString return null.
      sKeys.put(195, "secondsLeft");
    }
  }

  /**
   * Holds the tag-string-to-R.layout-id map read by getLayoutId. It is a nested class so the map
   * is built on first use. Its 60 keys name the same layouts as layoutIndexes, and each key must
   * equal, character for character, the tag string tested in that layout's switch case.
   */
  private static class InnerLayoutIdLookup {
    /**
     * A capacity of 60 with HashMap's default load factor of 0.75 gives a resize threshold of 64
     * after rounding, so the 60 entries below fit without rehashing.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(60);

    static {
      // The value is the R.layout id itself, not the dense index. getDataBinder applies
      // layoutIndexes to it, giving 1 for this layout.
      sKeys.put("layout/custom_time_picker_0", com.zenberel.evalvecontrol.R.layout.custom_time_picker);
      sKeys.put("layout/dayplan_add_pager_view_0", com.zenberel.evalvecontrol.R.layout.dayplan_add_pager_view);
      sKeys.put("layout/dayplan_pager_view_0", com.zenberel.evalvecontrol.R.layout.dayplan_pager_view);
      sKeys.put("layout/dayplan_popup_0", com.zenberel.evalvecontrol.R.layout.dayplan_popup);
      sKeys.put("layout/dialog_connect_wifi_instruction_0", com.zenberel.evalvecontrol.R.layout.dialog_connect_wifi_instruction);
      sKeys.put("layout/dialog_wifi_no_connection_instruction_0", com.zenberel.evalvecontrol.R.layout.dialog_wifi_no_connection_instruction);
      sKeys.put("layout/fragment_dayplan_detail_0", com.zenberel.evalvecontrol.R.layout.fragment_dayplan_detail);
      sKeys.put("layout/fragment_dayplan_new_0", com.zenberel.evalvecontrol.R.layout.fragment_dayplan_new);
      sKeys.put("layout/fragment_dynamic_function_devicesettings_0", com.zenberel.evalvecontrol.R.layout.fragment_dynamic_function_devicesettings);
      sKeys.put("layout/fragment_functionedit_0", com.zenberel.evalvecontrol.R.layout.fragment_functionedit);
      sKeys.put("layout/fragment_home_t400_0", com.zenberel.evalvecontrol.R.layout.fragment_home_t400);
      sKeys.put("layout/fragment_home_wivar_0", com.zenberel.evalvecontrol.R.layout.fragment_home_wivar);
      sKeys.put("layout/fragment_remote_support_settings_0", com.zenberel.evalvecontrol.R.layout.fragment_remote_support_settings);
      sKeys.put("layout/fragment_select_function_target_0", com.zenberel.evalvecontrol.R.layout.fragment_select_function_target);
      sKeys.put("layout/fragment_settings_0", com.zenberel.evalvecontrol.R.layout.fragment_settings);
      sKeys.put("layout/fragment_software_upgrade_settings_0", com.zenberel.evalvecontrol.R.layout.fragment_software_upgrade_settings);
      sKeys.put("layout/fragment_support_settings_0", com.zenberel.evalvecontrol.R.layout.fragment_support_settings);
      sKeys.put("layout/fragment_weekplan_detail_0", com.zenberel.evalvecontrol.R.layout.fragment_weekplan_detail);
      sKeys.put("layout/fragment_wivar_settings_0", com.zenberel.evalvecontrol.R.layout.fragment_wivar_settings);
      // This tag is tested in both getDataBinder overloads. Changing it here without changing both
      // case 20 checks would make getLayoutId and getDataBinder disagree for this layout.
      sKeys.put("layout/layout_dayplan_background_0", com.zenberel.evalvecontrol.R.layout.layout_dayplan_background);
      sKeys.put("layout/layout_dayplan_hourlabel_0", com.zenberel.evalvecontrol.R.layout.layout_dayplan_hourlabel);
      sKeys.put("layout/page_change_icon_types_0", com.zenberel.evalvecontrol.R.layout.page_change_icon_types);
      sKeys.put("layout/page_room_types_0", com.zenberel.evalvecontrol.R.layout.page_room_types);
      sKeys.put("layout/row_addedgateway_0", com.zenberel.evalvecontrol.R.layout.row_addedgateway);
      sKeys.put("layout/row_dayplan_0", com.zenberel.evalvecontrol.R.layout.row_dayplan);
      sKeys.put("layout/row_devicefunction_0", com.zenberel.evalvecontrol.R.layout.row_devicefunction);
      sKeys.put("layout/row_devicefunction_container_0", com.zenberel.evalvecontrol.R.layout.row_devicefunction_container);
      sKeys.put("layout/row_document_0", com.zenberel.evalvecontrol.R.layout.row_document);
      sKeys.put("layout/row_dynamicdevicesetting_errorlog_0", com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_errorlog);
      sKeys.put("layout/row_dynamicdevicesetting_picker_0", com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_picker);
      sKeys.put("layout/row_dynamicdevicesetting_section_0", com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_section);
      sKeys.put("layout/row_dynamicdevicesetting_toggle_0", com.zenberel.evalvecontrol.R.layout.row_dynamicdevicesetting_toggle);
      sKeys.put("layout/row_gatewayheader_0", com.zenberel.evalvecontrol.R.layout.row_gatewayheader);
      sKeys.put("layout/row_help_screen_0", com.zenberel.evalvecontrol.R.layout.row_help_screen);
      sKeys.put("layout/row_help_screen_section_0", com.zenberel.evalvecontrol.R.layout.row_help_screen_section);
      sKeys.put("layout/row_history_log_0", com.zenberel.evalvecontrol.R.layout.row_history_log);
      sKeys.put("layout/row_location_language_mapping_0", com.zenberel.evalvecontrol.R.layout.row_location_language_mapping);
      sKeys.put("layout/row_location_name_mapping_0", com.zenberel.evalvecontrol.R.layout.row_location_name_mapping);
      sKeys.put("layout/row_paired_apps_0", com.zenberel.evalvecontrol.R.layout.row_paired_apps);
      sKeys.put("layout/row_room_0", com.zenberel.evalvecontrol.R.layout.row_room);
      sKeys.put("layout/row_room_detail_devices_settings_0", com.zenberel.evalvecontrol.R.layout.row_room_detail_devices_settings);
      sKeys.put("layout/row_room_settings_0", com.zenberel.evalvecontrol.R.layout.row_room_settings);
      sKeys.put("layout/row_room_temperature_functiondevice_0", com.zenberel.evalvecontrol.R.layout.row_room_temperature_functiondevice);
      sKeys.put("layout/row_selectable_weekplan_0", com.zenberel.evalvecontrol.R.layout.row_selectable_weekplan);
      sKeys.put("layout/row_selectfunction_0", com.zenberel.evalvecontrol.R.layout.row_selectfunction);
      sKeys.put("layout/row_selectfunctiontarget_device_0", com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_device);
      sKeys.put("layout/row_selectfunctiontarget_function_0", com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_function);
      sKeys.put("layout/row_selectfunctiontarget_room_0", com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_room);
      sKeys.put("layout/row_selectfunctiontarget_section_0", com.zenberel.evalvecontrol.R.layout.row_selectfunctiontarget_section);
      sKeys.put("layout/row_spinner_selection_0", com.zenberel.evalvecontrol.R.layout.row_spinner_selection);
      sKeys.put("layout/row_spinner_temperature_0", com.zenberel.evalvecontrol.R.layout.row_spinner_temperature);
      sKeys.put("layout/row_spinner_tempmode_0", com.zenberel.evalvecontrol.R.layout.row_spinner_tempmode);
      sKeys.put("layout/row_t400_function_0", com.zenberel.evalvecontrol.R.layout.row_t400_function);
      sKeys.put("layout/row_tempmode_temperature_0", com.zenberel.evalvecontrol.R.layout.row_tempmode_temperature);
      sKeys.put("layout/row_ventilation_mode_0", com.zenberel.evalvecontrol.R.layout.row_ventilation_mode);
      sKeys.put("layout/row_visiblegateway_0", com.zenberel.evalvecontrol.R.layout.row_visiblegateway);
      sKeys.put("layout/row_weekplan_0", com.zenberel.evalvecontrol.R.layout.row_weekplan);
      sKeys.put("layout/row_wifi_networks_0", com.zenberel.evalvecontrol.R.layout.row_wifi_networks);
      sKeys.put("layout/view_weekplan_0", com.zenberel.evalvecontrol.R.layout.view_weekplan);
      // Last of the 60 entries. Its R.layout id translates to index 60 in layoutIndexes and is
      // handled by createBindingGroupTwo.
      sKeys.put("layout/wifi_discovery_ap_view_0", com.zenberel.evalvecontrol.R.layout.wifi_discovery_ap_view);
    }
  }
}
