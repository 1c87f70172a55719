/*
 * Builds the site settings page from parallel constant arrays, fills it once from the current
 * gateway's model, and keeps the user's picks in fields until a save. The language and location
 * lists and the icon pager report picks through callbacks that only update selectedLanguage,
 * selectedLocation and selectedIconIndex. save reads those fields and the name field and sends
 * them with SiteOperations.setSiteInfo. On success it writes the values into the gateway model as
 * the gateway parameters ask, persists all gateways and leaves the page. getLockableObject
 * supplies lock and release actions only for gateways with concurrent multi-user support.
 */
package com.zenberel.connectcontrol.ui.settings.location_settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.enums.Language;
import com.minelix.connectcommon.model.agent.enums.Location;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.utils.LocalizedString;
import com.minelix.connectcommon.utils.TimeZoneUtils;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentLocationSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;
import com.zenberel.connectcontrol.utils.Constants;
import com.zenberel.connectcontrol.utils.SiteIcons;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Edits the site's name, language, location (which also gives the time zone) and icon. The site is
 * locked while the page is open; ✓ or a tab switch sends the values with SetSiteInfo. The icon is
 * kept only in the app's model.
 */
public class LocationSettingsFragment extends BasePageFragment {

    /**
     * Display order of the choices, with their string and the ISO code the device locale is
     * matched against for a default.
     */
    private static final Language[] LANGUAGES = {Language.English, Language.German, Language.French,
            Language.Dutch, Language.Spanish, Language.Portugese, Language.Italian};
    /**
     * Index i matches LANGUAGES[i], so defaultLanguage needs the same order and length; e.g. a
     * device language of "nl" hits index 3 and gives Dutch.
     */
    private static final String[] LANGUAGE_CODES = {"en", "de", "fr", "nl", "es", "pt", "it"};
    /**
     * Label of LANGUAGES[i]; onViewCreated keys a map by these strings, so two equal translated
     * labels would leave only the later language in the list.
     */
    private static final int[] LANGUAGE_NAMES = {R.string.SiteSettings_languageEnglish,
            R.string.SiteSettings_languageGerman, R.string.SiteSettings_languageFrench,
            R.string.SiteSettings_languageDutch, R.string.SiteSettings_languageSpanish,
            R.string.SiteSettings_languagePortuguese, R.string.SiteSettings_languageItalian};

    // Poland is left out: LocationMapper cannot send it.
    private static final Location[] LOCATIONS = {Location.UnitedKingdom, Location.Germany,
            Location.France, Location.Netherlands, Location.Spain, Location.Portugal, Location.Italy,
            Location.Switzerland, Location.Austria, Location.Belgium};
    /**
     * Matched against the device country by defaultLocation, in the same order as LOCATIONS; e.g.
     * "CH" is index 7, Switzerland.
     */
    private static final String[] LOCATION_CODES = {"GB", "DE", "FR", "NL", "ES", "PT", "IT", "CH", "AT", "BE"};
    /**
     * Labels of LOCATIONS by index, used as keys of the location map in the same way as the
     * language labels.
     */
    private static final int[] LOCATION_NAMES = {R.string.SiteSettings_locationUnitedKingdom,
            R.string.SiteSettings_locationGermany, R.string.SiteSettings_locationFrance,
            R.string.SiteSettings_locationNetherlands, R.string.SiteSettings_locationSpain,
            R.string.SiteSettings_locationPortugal, R.string.SiteSettings_locationItaly,
            R.string.SiteSettings_locationSwitzerland, R.string.SiteSettings_locationAustria,
            R.string.SiteSettings_locationBelgium};

    /**
     * Null before onCreateView and after clearBinding, which is why currentGatewayChanged and save
     * check it first.
     */
    private FragmentLocationSettingsBinding binding;
    private LanguageRecyclerViewAdapter languageAdapter;
    private LocationRecyclerViewAdapter locationAdapter;
    private ChangeIconViewPagerAdapter iconPagerAdapter;

    /**
     * These three hold the unsaved picks; the adapters and showIcon write them and only save reads
     * them.
     */
    private Language selectedLanguage;
    private Location selectedLocation;
    /**
     * Starts at 0, so a new pager first highlights the first icon until the gateway's index
     * arrives.
     */
    private int selectedIconIndex = 0;
    /**
     * The gateway whose values fill the page, so a resume does not overwrite the user's edits.
     */
    private Gateway loadedGateway;

    public static LocationSettingsFragment newInstance() {
        return new LocationSettingsFragment();
    }

    /**
     * setHasOptionsMenu is needed, or onCreateOptionsMenu never runs and the save item is missing.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = FragmentLocationSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view has new, empty adapters, so clearing this makes the next
        // currentGatewayChanged fill them from the model again.
        loadedGateway = null;

        // LinkedHashMap keeps insertion order, so the lists show the array order rather than an
        // alphabetical or hash order.
        LinkedHashMap<String, Language> languageMap = new LinkedHashMap<>();
        for (int i = 0; i < LANGUAGES.length; i++) {
            languageMap.put(getString(LANGUAGE_NAMES[i]), LANGUAGES[i]);
        }
        LinkedHashMap<String, Location> locationMap = new LinkedHashMap<>();
        for (int i = 0; i < LOCATIONS.length; i++) {
            locationMap.put(getString(LOCATION_NAMES[i]), LOCATIONS[i]);
        }

        // The pager reports an icon name; it is turned back into an index so showIcon can store it
        // and move to the right page.
        iconPagerAdapter = new ChangeIconViewPagerAdapter(getContext(), SiteIcons.getInstance(getContext()).iconNameAtIndex(selectedIconIndex),
                iconName -> showIcon(SiteIcons.getInstance(getContext()).iconIndexAtName(iconName)));
        binding.changeIconViewPager.setAdapter(iconPagerAdapter);
        binding.changeIconViewPagerIndicator.setViewPager(binding.changeIconViewPager);

        // Tapping a row only changes the field; nothing is sent before save.
        locationAdapter = new LocationRecyclerViewAdapter(getContext(), locationMap, location -> selectedLocation = location);
        binding.locationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 1 is the vertical orientation, a divider under each row.
        binding.locationRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        binding.locationRecyclerView.setAdapter(locationAdapter);

        languageAdapter = new LanguageRecyclerViewAdapter(getContext(), languageMap, language -> selectedLanguage = language);
        binding.languageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.languageRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        binding.languageRecyclerView.setAdapter(languageAdapter);

        binding.siteNameEditText.requestFocus();
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // A gateway can arrive while no view exists; the next call after onViewCreated fills the
        // page.
        if (gateway == null || binding == null) {
            return;
        }
        // The page is open, so a pending "open the site settings" request is done.
        gateway.getModel().getAutoOpenSiteInfoSettings().call(false);

        // Repeated notifications for the same gateway return here, so text typed and rows picked
        // survive.
        if (gateway == loadedGateway) {
            return;
        }
        loadedGateway = gateway;

        binding.siteNameEditText.setText(gateway.getModel().getSiteName().getValue());

        selectedLanguage = gateway.getModel().getSiteLanguage().getValue();
        // A site with no language yet shows the device default, and save will send it.
        if (selectedLanguage == null) {
            selectedLanguage = defaultLanguage();
        }
        languageAdapter.setCurrentLanguage(selectedLanguage);
        languageAdapter.notifyDataSetChanged();

        selectedLocation = gateway.getModel().getSiteLocation().getValue();
        if (selectedLocation == null) {
            selectedLocation = defaultLocation();
        }
        locationAdapter.setCurrentLocation(selectedLocation);
        locationAdapter.notifyDataSetChanged();

        Integer iconIndex = gateway.getModel().getSiteIconIndex().getValue();
        showIcon(iconIndex != null ? iconIndex : 0);
    }

    /**
     * Stores the index, selects its icon and shows its page; e.g. index 7 shows page 7 / 3 = 2,
     * the third page.
     */
    private void showIcon(int iconIndex) {
        selectedIconIndex = iconIndex;
        iconPagerAdapter.setIconType(SiteIcons.getInstance(getContext()).iconNameAtIndex(iconIndex));
        iconPagerAdapter.notifyDataSetChanged();
        // Three icons per page.
        binding.changeIconViewPager.setCurrentItem(iconIndex / 3);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wivar_settings, menu);
        // Run after inflating, so the save item exists when it is updated.
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Passing null makes save leave the page itself after success.
            save(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.SiteSettings_title);
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    /**
     * Refuses a name outside Constants.textSizeMin..textSizeMax as the pairing dialog does. On
     * success the local model takes the values the gateway type asks for, is stored, and the
     * page closes (or the caller's completion runs). A failed request keeps the page open.
     */
    @Override
    public void save(@Nullable Function0<Unit> onSaved) {
        // Returns without any message if no gateway, view or selection is present.
        Gateway gateway = model.getCurrentGateway().getValue();
        if (gateway == null || binding == null || selectedLanguage == null || selectedLocation == null) {
            return;
        }

        // A null text counts as an empty name and gets the same length check.
        String siteName = binding.siteNameEditText.getText() != null ? binding.siteNameEditText.getText().toString() : "";
        if (siteName.length() < Constants.textSizeMin || siteName.length() > Constants.textSizeMax) {
            AlertFactory.getInstance().showError(new LocalizedString("PairingAgent.incorrectLengthNameLabel"), () -> {}, null, null);
            return;
        }

        // Copies the picks so the callback writes exactly the values that were sent, even if the
        // user changes the page before the reply.
        Language language = selectedLanguage;
        Location location = selectedLocation;
        int iconIndex = selectedIconIndex;
        // The time zone is never picked; it always follows the chosen location.
        TimeZone timeZone = TimeZoneUtils.getTimeZoneForLocation(location);
        // Sends the current heating mode back unchanged; an unknown value is sent as false.
        boolean heatingModeEnabled = Boolean.TRUE.equals(gateway.getModel().getT400HeatingModeEnabled().getValue());

        SiteOperations.setSiteInfo(gateway, siteName, language, location, timeZone, heatingModeEnabled,
                (success, name, lang, loc, tz, coupled, heating) -> {
                    // On failure the model is not touched and the page stays open for another try.
                    if (!success) {
                        return;
                    }

                    // Each gateway type decides which fields the app writes locally; one, both or
                    // neither group may be written.
                    List<LocalModelFunctions> updates = gateway.getGatewayParameters().getUpdateLocalModelFunctions();
                    if (updates.contains(LocalModelFunctions.UPDATE_ICON_AND_CONFIGURED_AFTER_SET_SITE_INFO)) {
                        gateway.getModel().getSiteIconIndex().call(iconIndex);
                        gateway.getModel().getConfigured().call(true);
                    }
                    if (updates.contains(LocalModelFunctions.UPDATE_NAME_AND_LOCATION_AND_LANGUAGE_AND_TIME_ZONE_AFTER_SET_SITE_INFO)) {
                        gateway.getModel().getSiteName().call(siteName);
                        gateway.getModel().getSiteLanguage().call(language);
                        gateway.getModel().getSiteLocation().call(location);
                        gateway.getModel().getTimeZone().call(timeZone);
                    }
                    // Persists only after the model writes, so the stored gateways include the new
                    // icon and name.
                    Model.Static.getInstance().saveGateways();

                    // A caller's completion takes precedence; without one the page goes back only
                    // when it has a base tab fragment.
                    if (onSaved != null) {
                        onSaved.invoke();
                    } else if (getBaseTabFragment() != null) {
                        baseFragmentGoBack();
                    }
                });
    }

    @Override
    protected LockableObject getLockableObject(Context context) {
        // A null result means the page runs without a lock.
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        // Only gateways shared by several apps at once are locked.
        if (gateway == null || !gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            return null;
        }
        return new LockableObject(
                response -> {
                    // The gateway is read again when locking runs, not when the object was built.
                    Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                    if (currentGateway != null) {
                        SiteOperations.lockSite(currentGateway, (success, lockedApp) -> {
                            // The result is reported first; the alert naming the app that holds
                            // the lock only follows a refusal.
                            response.handleResult(success);
                            if (!success && lockedApp != null) {
                                AlertFactory.getInstance().showAlert(
                                        context.getString(R.string._errorAlertTitle),
                                        String.format(context.getString(R.string.SiteSettings_siteAlreadyLocked), lockedApp.nickName),
                                        () -> {}, null, null);
                            }
                        });
                    }
                },
                () -> {
                    Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
                    if (currentGateway != null) {
                        // The release result is ignored.
                        SiteOperations.releaseLockSite(currentGateway, (success, lockedApp) -> {});
                    }
                });
    }

    @Override
    public void clearBinding() {
        // Drops the view binding so later gateway changes and saves stop at their binding checks.
        binding = null;
    }

    /**
     * The device's language if offered, else English.
     */
    private static Language defaultLanguage() {
        // Locale.getLanguage gives a lowercase ISO 639 code such as "de", which picks German; a
        // code not in the array, such as "pl", gives English.
        String code = Locale.getDefault().getLanguage();
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(code)) {
                return LANGUAGES[i];
            }
        }
        return Language.English;
    }

    /**
     * The device's country if offered, else the Netherlands.
     */
    private static Location defaultLocation() {
        // Locale.getCountry gives an uppercase ISO 3166 code or an empty string; an empty or
        // unmatched one gives the Netherlands.
        String code = Locale.getDefault().getCountry();
        for (int i = 0; i < LOCATION_CODES.length; i++) {
            if (LOCATION_CODES[i].equals(code)) {
                return LOCATIONS[i];
            }
        }
        return Location.Netherlands;
    }
}
