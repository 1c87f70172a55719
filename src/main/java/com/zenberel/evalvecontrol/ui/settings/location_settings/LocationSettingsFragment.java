/*
 * Edits the site settings of the selected installation: site name, language, country and icon.
 * onCreateView builds maps from localized labels to Language and Country values and fills missing
 * selections from the device locale. It sets up an icon pager and two lists whose callbacks store
 * the user's choices, and it clears the agent's initial-setup flag while remembering whether this
 * was a first Wivar setup. onInstallationChanged loads the stored values into the fields and
 * adapters. Saving checks the name length, sends the settings through DeviceLockChecker, then
 * writes the result to the agent and persists it. The lock task requests a device lock through
 * DeviceLockChecker and releases it on the unlock callback.
 */
package com.zenberel.evalvecontrol.ui.settings.location_settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.requests.DeviceLockChecker;
import com.minelix.evalvecommon.util.CountryTimeZones;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.minelix.evalvecommon.model.agent.site.Country;
import com.minelix.evalvecommon.model.agent.site.Language;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.evalvecontrol.MainActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.dialogs.AlertDialogs;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.util.IconProvider;
import com.zenberel.evalvecontrol.util.WeekplanLimits;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;
import com.zenberel.evalvecontrol.ui.common.LockCheckTask;
import com.zenberel.evalvecontrol.ui.views.DividerItemDecoration;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class LocationSettingsFragment extends BaseFragment {

  public static LocationSettingsFragment newInstance() {
    return new LocationSettingsFragment();
  }

  @BindView(R.id.changeIconViewPagerIndicator) CirclePageIndicator changeIconViewPagerIndicator;
  @BindView(R.id.changeIconViewPager) ViewPager changeIconViewPager;
  @BindView(R.id.languageRecyclerView) RecyclerView languageRecyclerView;
  @BindView(R.id.locationRecyclerView) RecyclerView locationRecyclerView;
  @BindView(R.id.siteNameEditText) EditText siteNameEditText;
  /**
   * Keys are the localized display strings. A HashMap keeps no insertion order.
   */
  private HashMap<String, Language> languageMap = new HashMap<>();
  private HashMap<String, Country> countryMap = new HashMap<>();
  private LanguageAdapter languageAdapter;
  private LocationAdapter locationAdapter;
  private IconPagerAdapter iconPagerAdapter;
  private Language selectedLanguage;
  private Country selectedCountry;
  /**
   * This is an index into IconProvider's icon list. It stays 0 until onInstallationChanged or the
   * pager changes it.
   */
  private int selectedIconIndex = 0;

  /**
   * This is true only when the view was created while the agent was in initial setup and is a
   * Wivar agent. After a save it sends the user to the first tab.
   */
  boolean wivarDevice = false;

  @Override
  public boolean showsSaveAction() {
    return true;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_location_settings, container, false);
    ButterKnife.bind(this, view);

    // This is needed so onCreateOptionsMenu is called and the save item appears.
    setHasOptionsMenu(true);

    //Initialize maps
    languageMap.put(getString(R.string.SiteSettings_languageEnglish), Language.English);
    // The maps are refilled on every view creation; the same keys overwrite their old entries, so
    // nothing is duplicated.
    languageMap.put(getString(R.string.SiteSettings_languageGerman), Language.German);
    languageMap.put(getString(R.string.SiteSettings_languageFrench), Language.French);
    languageMap.put(getString(R.string.SiteSettings_languageDutch), Language.Dutch);

    countryMap.put(getString(R.string.SiteSettings_locationUnitedKingdom), Country.UnitedKingdom);
    countryMap.put(getString(R.string.SiteSettings_locationGermany), Country.Germany);
    countryMap.put(getString(R.string.SiteSettings_locationFrance), Country.France);
    countryMap.put(getString(R.string.SiteSettings_locationNetherlands), Country.Netherlands);
    countryMap.put(getString(R.string.SiteSettings_locationSpain), Country.Spain);
    countryMap.put(getString(R.string.SiteSettings_locationPortugal), Country.Portugal);
    countryMap.put(getString(R.string.SiteSettings_locationItaly), Country.Italy);
    countryMap.put(getString(R.string.SiteSettings_locationSwitzerland), Country.Switzerland);
    countryMap.put(getString(R.string.SiteSettings_locationAustria), Country.Austria);
    countryMap.put(getString(R.string.SiteSettings_locationBelgium), Country.Belgium);

    // These fields live on the fragment instance, so on a recreated view an earlier selection is
    // kept. Only the first creation falls back to the locale.
    if (selectedLanguage == null) {
      selectedLanguage = getDefaultLanguage();
    }

    if (selectedCountry == null) {
      selectedCountry = getDefaultCountry();
    }

    // The adapter is given the current icon's name, plus a callback that routes the user's pick to
    // onIconSelected.
    iconPagerAdapter = new IconPagerAdapter(getContext(), IconProvider.getInstance(getContext()).getIconName(selectedIconIndex), iconName -> onIconSelected(iconName));
    changeIconViewPager.setAdapter(iconPagerAdapter);
    changeIconViewPager.setCurrentItem(getIconPosition(IconProvider.getInstance(getContext()).getIconName(selectedIconIndex)));
    // The indicator is attached only after the pager has an adapter, because CirclePageIndicator
    // requires one.
    changeIconViewPagerIndicator.setViewPager(changeIconViewPager);

    locationAdapter = new LocationAdapter(getContext(), countryMap, country -> this.setSelectedCountry(country));
    locationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    locationRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    locationRecyclerView.setAdapter(locationAdapter);

    languageAdapter = new LanguageAdapter(getContext(), languageMap, language -> this.setSelectedLanguage(language));
    languageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    languageRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    languageRecyclerView.setAdapter(languageAdapter);

    // The selected installation is read directly here rather than waiting for
    // onInstallationChanged.
    currentInstallation = AgentHolder.AgentProvider.getInstance().selectedInstallation().getValue();
    if (currentInstallation != null) {
      // initialSetup is read once and then set to false below. Only the view creation that first
      // sees it as true can mark wivarDevice.
      Boolean flag = currentInstallation.getAgent().initialSetup().getValue();
      if (flag && currentInstallation.getAgentType() == Installation.AgentType.Wivar) {
        wivarDevice = true;
      }
      // The flag is cleared for every agent type, not only Wivar.
      currentInstallation.getAgent().initialSetup().call(false);
    }

    siteNameEditText.requestFocus();
    return view;
  }

  @Override
  protected LockCheckTask createLockTask(Context context) {
    // LockCheckTask receives the lock and unlock actions; the context is captured so that a
    // failure alert can be shown.
    return new LockCheckTask(callback -> requestLock(context, callback), () -> requestUnlock());
  }

  /**
   * With no selected installation, no request is made and the callback is never invoked.
   */
  private static void requestLock(Context context, LockCheckTask.LockCallback callback) {
    Installation installation = AgentHolder.AgentProvider.getInstance().selectedInstallation().getValue();
    if (installation != null) {
      DeviceLockChecker.requestLock(installation, (success, info) -> onLockResult(callback, context, success, info));
    }
  }

  /**
   * The callback learns the outcome first. The alert appears only when the lock failed and info is
   * present, with info.name formatted into the already-locked message.
   */
  private static void onLockResult(LockCheckTask.LockCallback callback, Context context, boolean success, DeviceInfo info) {
    callback.handleResult(success);
    if (!success && info != null) {
      String deviceName = info != null ? info.name : context.getString(R.string.DeviceName_unknownConnectDevice);
      String messageFormat = context.getString(R.string.SiteSettings_siteAlreadyLocked);
      String alertMessage = String.format(messageFormat, deviceName);
      AlertDialogs.getInstance().showAlert(context.getString(R.string._errorAlertTitle), alertMessage, () -> onAlreadyLockedDismissed(), null, null);
    }
  }

  private static void onAlreadyLockedDismissed() {

  }

  /**
   * The unlock outcome is passed to onUnlockResult, which does nothing with it.
   */
  private static void requestUnlock() {
    Installation installation = AgentHolder.AgentProvider.getInstance().selectedInstallation().getValue();
    if (installation != null) {
      DeviceLockChecker.releaseLock(installation, (success, info) -> onUnlockResult(success, info));
    }
  }

  private static void onUnlockResult(boolean success, DeviceInfo info) {

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The fragment's own items are inflated before the superclass adds to the menu.
    inflater.inflate(R.menu.location_settings_fragment_menu, menu);
    setupMenu(menu);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.SiteSettings_title);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Only the save item is handled here; every other id goes to the superclass.
      case R.id.save:
        saveSettings();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * This overwrites all four selections with the agent's stored values, so any choices made on
   * this view that were not saved are replaced. The pager and both adapters are refreshed to
   * match.
   */
  @Override
  protected void onInstallationChanged(final Installation installation) {
    if (installation != null) {
      siteNameEditText.setText(installation.getAgent().siteName().getValue());
      selectedLanguage = installation.getAgent().language().getValue();
      selectedCountry = installation.getAgent().country().getValue();
      selectedIconIndex = installation.getAgent().iconIndex().getValue();
      String icon = IconProvider.getInstance(getContext()).getIconName(selectedIconIndex);
      iconPagerAdapter.setSelectedIcon(icon);
      iconPagerAdapter.notifyDataSetChanged();
      changeIconViewPager.setCurrentItem(getIconPosition(icon));

      languageAdapter.setSelectedLanguage(selectedLanguage);
      languageAdapter.notifyDataSetChanged();

      locationAdapter.setSelectedCountry(selectedCountry);
      locationAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The index is derived from the name through IconProvider, and the pager jumps to the page that
   * holds that icon.
   */
  private void onIconSelected(String iconName) {
    selectedIconIndex = IconProvider.getInstance(getContext()).getIconIndex(iconName);
    iconPagerAdapter.setSelectedIcon(iconName);
    iconPagerAdapter.notifyDataSetChanged();
    changeIconViewPager.setCurrentItem(getIconPosition(iconName));
  }

  /**
   * This setter and setSelectedCountry only record the choice; nothing reaches the agent until
   * saveSettings runs.
   */
  public void setSelectedLanguage(Language language) {
    selectedLanguage = language;
  }

  public void setSelectedCountry(Country country) {
    selectedCountry = country;
  }

  /**
   * Length checks use strict comparisons, so a name of exactly MIN_SITE_NAME_LENGTH or
   * MAX_SITE_NAME_LENGTH characters passes. A name that is too short or too long only shows an
   * alert and saves nothing.
   */
  public void saveSettings() {
    if (siteNameEditText.getText().toString().length() < WeekplanLimits.MIN_SITE_NAME_LENGTH) {
      AlertDialogs.getInstance()
          .showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_sitename_text_too_small), () -> onSiteNameTooShort(), null, null);
    } else if (siteNameEditText.getText().toString().length() > WeekplanLimits.MAX_SITE_NAME_LENGTH) {
      AlertDialogs.getInstance()
          .showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_sitename_text_to_large), () -> onSiteNameTooLong(), null, null);
    } else {
      Installation installation = AgentHolder.AgentProvider.getInstance().selectedInstallation().getValue();
      if (installation != null) {
        // If either selection is null, the method returns without showing any message.
        if (selectedLanguage == null || selectedCountry == null) {
          return;
        }
        // The time zone is derived from the selected country, and the agent's
        // extendedSettingsEnabled value is passed along with the other settings.
        DeviceLockChecker.saveSiteSettings(installation, siteNameEditText.getText().toString(), selectedLanguage, selectedCountry,
            CountryTimeZones.forCountry(selectedCountry), ((Boolean) installation.getAgent().extendedSettingsEnabled().getValue()),
            (success, name, language, country, timeZone, firstOption, secondOption) -> onSaveResult(installation, success, name, language, country, timeZone, firstOption, secondOption));
      }
    }
  }

  /**
   * Runs the same steps whatever success reports. The values written come from this fragment's
   * fields, not from the callback arguments.
   */
  private void onSaveResult(Installation installation, boolean success, String name, Language language, Country country, TimeZone timeZone, Boolean firstOption, Boolean secondOption) {
    // The icon index and the siteConfigured flag are written for every agent type.
    installation.getAgent().iconIndex().call(selectedIconIndex);
    installation.getAgent().siteConfigured().call(true);

    // For eValve agents the name, country, language and time zone are not written here.
    if (installation.getAgentType() != Installation.AgentType.eValve) {
      installation.getAgent().siteName().call(siteNameEditText.getText().toString());
      installation.getAgent().country().call(selectedCountry);
      installation.getAgent().language().call(selectedLanguage);
      installation.getAgent().timeZone().call(CountryTimeZones.forCountry(selectedCountry));
    }

    // Persisting happens after all the writes, so the stored state includes them.
    AgentHolder.AgentProvider.getInstance().persist();
    if (settingsListener != null) {
      settingsListener.onSettingsSaved();
    }

    // This assumes the hosting activity is MainActivity. It selects tab 0 and keeps the bottom
    // navigation bar in step with that choice.
    if (wivarDevice) {
      ((MainActivity) getActivity()).selectTab(0, false);
      ((MainActivity) getActivity()).bottomNavigationBar.setCurrentItem(0);
    }
  }

  private static void onSiteNameTooLong() {

  }

  private static void onSiteNameTooShort() {

  }

  /**
   * Icons are grouped three per page. For example, index 4 maps to page 1, while index 7 or -1
   * falls to page 2.
   */
  private int getIconPosition(String icon) {
    int id = IconProvider.getInstance(getContext()).getIconIndex(icon);
    switch (id) {
      case 0:
      case 1:
      case 2:
        return 0;
      case 3:
      case 4:
      case 5:
        return 1;
      default:
        return 2;
    }
  }

  /**
   * The language is matched by prefix on the locale's language code. For example, "fr" gives
   * French, while "es" falls through to English.
   */
  private Language getDefaultLanguage() {
    String language = Locale.getDefault().getLanguage();
    if (language.startsWith("nl")) {
      return Language.Dutch;
    } else if (language.startsWith("de")) {
      return Language.German;
    } else if (language.startsWith("fr")) {
      return Language.French;
    } else {
      return Language.English;
    }
  }

  /**
   * An unlisted or empty country code, such as "US", gives Netherlands.
   */
  private Country getDefaultCountry() {
    switch (Locale.getDefault().getCountry()) {
      case "GB":
        return Country.UnitedKingdom;
      case "DE":
        return Country.Germany;
      case "FR":
        return Country.France;
      case "NL":
        return Country.Netherlands;
      case "ES":
        return Country.Spain;
      case "PT":
        return Country.Portugal;
      case "IT":
        return Country.Italy;
      case "CH":
        return Country.Switzerland;
      case "AT":
        return Country.Austria;
      case "BE":
        return Country.Belgium;
      // Poland has no label in countryMap, so it can be preselected from the locale but has no
      // matching map entry.
      case "PL":
        return Country.Poland;
      default:
        return Country.Netherlands;
    }
  }
}
