/*
 * Lists a device's configurable dynamic functions and sends changed values to the current gateway.
 * newInstance or setDevice must supply the device before the view is created, because the adapter,
 * the title and save all read it. retrieveSettings asks the gateway for the device's on-request
 * configurable properties, plus any properties their selection options depend on. It shows a
 * progress dialog and reports once every requested property has a value changed since the request
 * began, or reports failure after a timeout. save sends the changed values, then runs a completion
 * or goes back a page.
 */
package com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinition;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyDefinitionSelectionValue;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyItem;
import com.minelix.connectcommon.model.agent.devicedefinitions.DevicePropertyKey;
import com.minelix.connectcommon.model.agent.devicedefinitions.DeviceSpecificValue;
import com.minelix.connectcommon.requests.SiteOperations;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentDynamicFunctionDevicesettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.settings.energy_saving.AdaptiveStartStopControlFragment;
import com.zenberel.connectcontrol.ui.settings.energy_saving.IHDPowerMeteringFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;
import com.zenberel.connectcontrol.utils.DeviceNameUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * configure dynamic device functions
 */
public class DynamicFunctionDeviceSettingsFragment extends BasePageFragment {
    public void setDevice(Device device) {
        this.device = device;
    }

    public static DynamicFunctionDeviceSettingsFragment newInstance(Device device) {
        final DynamicFunctionDeviceSettingsFragment fragment = new DynamicFunctionDeviceSettingsFragment();
        fragment.device = device;
        return fragment;
    }

    private Device device;

    @Override
    protected void currentGatewayChanged(Gateway g) {
    }

    private FragmentDynamicFunctionDevicesettingsBinding binding;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_functionplan, menu);
        updateSaveButtonMenuItems(menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void save(Function0<Unit> completion) {
        final Gateway gw = Model.Static.getInstance().getCurrentGateway().getValue();
        // On success the given completion runs instead of going back; a null completion closes the
        // page. On failure neither happens, so the page stays open.
        device.sendChangedPropertyValues(gw, success -> {
            if (success) {
                if (completion != null) {
                    completion.invoke();
                } else
                    baseFragmentGoBack();
            }
        });
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // With a null completion, save goes back a page once sending succeeds.
            save(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public interface IOperationFinished {
        void finished(boolean success);
    }


    /**
     * Holds the property-update subscription while retrieveSettings waits; an empty bag means no
     * wait is pending, which the timeout checks before acting.
     */
    private CompositeSubscription waitForPropertiesBag = new CompositeSubscription();
    /**
     * Replaced on each retrieval, so an older timeout can tell it is stale by comparing
     * references.
     */
    private Timer timeoutTimer = new Timer();
    /**
     * AND of the request results for the current retrieval, reported once all values have arrived.
     */
    private boolean allSuccess;
    /**
     * Values changed before this moment count as old and do not end the wait.
     */
    private Date propertiesSyncStartDate = null;

    /**
     * get current settings of device
     */
    public void retrieveSettings(BaseActivity baseActivity, IOperationFinished completion) {
        // Without a gateway it reports false at once; with nothing to check it reports true at
        // once.
        final Gateway gw = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gw == null) {
            completion.finished(false);
            return;
        }
        // Only properties that are both fetched on request and configurable are checked.
        final List<DevicePropertyDefinition> devicePropertiesToCheck = Stream.of(device.devicePropertyDefinitions(gw)).filter(devicePropertyDefinition -> devicePropertyDefinition.onRequest && devicePropertyDefinition.configurable).collect(Collectors.toList());
        final ArrayList<DevicePropertyDefinition> dependentDefinitions = new ArrayList<>();
        for (DevicePropertyDefinition def : devicePropertiesToCheck) {
            if (def.selectionValues != null && !def.selectionValues.isEmpty()) {
                for (DevicePropertyDefinitionSelectionValue selectionValue : def.selectionValues) {
                    // A selection option can depend on another property. That property is found by
                    // matching class, property and instance id, and it is checked too, so the
                    // dialog also waits for it.
                    if (selectionValue.optionAvailable != null) {
                        final Optional<DevicePropertyDefinition> optional = Stream.of(device.devicePropertyDefinitions(gw)).filter(candidate -> candidate.propertyKey.CRF_ClassId == selectionValue.optionAvailable.propertyKey.CRF_ClassId && candidate.propertyKey.CRF_PropertyId == selectionValue.optionAvailable.propertyKey.CRF_PropertyId && candidate.propertyKey.CRF_InstanceId == selectionValue.optionAvailable.propertyKey.CRF_InstanceId).findFirst();
                        if (optional.isPresent()) {
                            dependentDefinitions.add(optional.get());
                        }
                    }
                }
            }
        }
        // Dependent definitions are appended after the loop; one may appear twice, which only
        // repeats the same check.
        devicePropertiesToCheck.addAll(dependentDefinitions);
        if (!devicePropertiesToCheck.isEmpty()) {
            // This is false only for a null activity; then nothing is requested and success is
            // reported.
            if (baseActivity instanceof BaseActivity) {
                baseActivity.showProgressDialog(null, baseActivity.getString(R.string.DynamicFunctions_retrievingSettings), true, dialog -> {
                });
                // Cancels any earlier timeout, and keeps a local reference so this call's timer
                // can later be told apart from a newer one.
                timeoutTimer.cancel();
                timeoutTimer = new Timer();
                final Timer timer = timeoutTimer;
                // Gives up after 20000 milliseconds, that is 20 seconds.
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so its work is posted to
                        // the main thread, where the subscription callback also runs.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // Skips if a newer retrieval has replaced the timer, or if the values
                            // already arrived and cleared the bag.
                            if (timeoutTimer != timer || !waitForPropertiesBag.hasSubscriptions()) {
                                return;
                            }
                            completion.finished(false);
                            baseActivity.hideProgressDialog();
                            waitForPropertiesBag.clear();
                        });
                    }
                }, 20000);
                allSuccess = true;
                // Marks the start of this retrieval so that values changed earlier are ignored.
                propertiesSyncStartDate = new Date();
                // Subscribes before the request is sent so that no update arriving in reply is
                // missed. Each change to the device's values re-runs the check on the main thread.
                waitForPropertiesBag.add(device.propertyValues.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(updated -> {
                            for (DevicePropertyDefinition definition : devicePropertiesToCheck) {
                                final Optional<DeviceSpecificValue<DevicePropertyKey, Device, DevicePropertyDefinition>> optional = device.firstPropertyValue(definition.propertyItem, definition.propertyType);
                                // Keeps waiting while any checked property has no value, no change
                                // date, or a change date before the start. For example, a value
                                // last changed a minute before the start holds the wait until the
                                // reply updates it.
                                if (!optional.isPresent() || optional.get().getDateChanged() == null || (optional.get().getDateChanged() != null && propertiesSyncStartDate != null && optional.get().getDateChanged().before(propertiesSyncStartDate))) {
                                    return;
                                }
                            }

                            // Stops the timeout, reports the combined request result and clears
                            // the bag, which ends this subscription and disarms the pending
                            // timeout.
                            timeoutTimer.cancel();
                            completion.finished(allSuccess);
                            baseActivity.hideProgressDialog();
                            waitForPropertiesBag.clear();
                        }
                ));

                // Requests all checked keys at once. The reply only updates allSuccess; completion
                // waits for the values themselves to change.
                SiteOperations.getDeviceSpecificProperty(gw, device, Stream.of(devicePropertiesToCheck).map(definition -> definition.propertyKey).collect(Collectors.toList()), success -> {
                    allSuccess = allSuccess && success;
                });
            } else {
                completion.finished(true);
            }
        } else {
            // Nothing to fetch, so the settings count as retrieved.
            completion.finished(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDynamicFunctionDevicesettingsBinding.inflate(inflater, container, false);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.deviceFunctionsRecyclerView.setLayoutManager(layoutManager);
        binding.deviceFunctionsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        final DeviceFunctionsAdapter adapter = new DeviceFunctionsAdapter(getContext(), device);
        binding.deviceFunctionsRecyclerView.setAdapter(adapter);
        // Link rows open a sub-page for adaptive start-stop control or power metering; other
        // property items open nothing.
        adapter.setOnLinkClickListener(devicePropertyDefinition -> {
                    BasePageFragment fragment = null;
                    switch (devicePropertyDefinition.propertyItem) {
                        case ASCAdaptiveStartStopControl:
                            fragment = AdaptiveStartStopControlFragment.Companion.newInstance(gateway,device.id);
                            break;
                        case powerMeteringInformation:
                            fragment = IHDPowerMeteringFragment.Companion.newInstance(gateway, device.id);
                            break;
                    }
                    if (fragment != null) {
                        getBaseTabFragment().goTo(fragment);
                    }
                }
        );
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public String getTitle(Context context) {
        return DeviceNameUtil.getDeviceTypeName(context, device);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Gateway gw = Model.Static.getInstance().getCurrentGateway().getValue();
        if (device == null || gw == null) {
            return;
        }

        // Looks up the device identification property and writes the device id into it on every
        // resume; the request result is ignored.
        final Optional<DevicePropertyDefinition> identification = Stream.of(device.devicePropertyDefinitions(gw)).filter(devicePropertyDefinition -> devicePropertyDefinition.propertyItem == DevicePropertyItem.deviceIdentification).findFirst();
        if (identification != null && identification.isPresent()) {
            final DeviceSpecificValue value = new DeviceSpecificValue(device, identification.get().propertyKey, identification.get(), null);
            value.setIntValue((long) device.id);
            SiteOperations.setDeviceSpecificPropertiesRequest(gw, Arrays.asList(value), success -> {
            });
        }
    }

    @Override
    public void clearBinding() {
        // Releases the binding; it is only valid again after onCreateView runs.
        binding = null;
    }
}
