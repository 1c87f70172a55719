/*
 * Lists known installations next to newly discovered devices, lets the user start and stop
 * discovery, pair a discovered device under a chosen name, connect to an installation, and delete
 * installations through a contextual action mode. onResume merges the model's selected agent, its
 * agent list and the device lists of the two discovery sources (browser and scanner) into one
 * stream that refills the adapter, and a second stream of the two sources' completion flags
 * triggers pairing hints. Pairing runs from a device tap through showPairingDialog and
 * confirmPairing, which disconnects connected agents, opens PairingActivity, then connects after a
 * delay and watches registration state to add or remove the agent. The discovering and viewReady
 * flags decide what startDiscovery and stopDiscovery may do, because discovery can be toggled
 * before the view exists.
 */
package com.zenberel.evalvecontrol.ui.discovery;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.annimon.stream.Stream;
import com.minelix.evalvecommon.connection.state.ConnectionState;
import com.minelix.evalvecommon.model.agent.state.AgentState;
import com.minelix.evalvecommon.text.LocalizedMessage;
import com.zenberel.evalvecontrol.DiscoveryActivity;
import com.zenberel.evalvecontrol.HelpWizardActivity;
import com.zenberel.evalvecontrol.PairingActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.SupportActivity;
import com.zenberel.evalvecontrol.alert.AlertManager;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.ui.util.DisplayUtils;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.javatuples.Pair;
import org.javatuples.Quartet;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class DiscoveryFragment extends BaseFragment {

    /**
     * Percentage bar for the scanner's progress; hidden in onCreateView and shown by
     * updateProgress only while progress is below 100.
     */
    @BindView(R.id.addLocationProgressBarProgress)
    public ProgressBar addLocationProgressBarProgress;
    private static final DiscoveryFragment instance = new DiscoveryFragment();
    /**
     * When set before the fragment resumes, onResume clears it and runs showPairingHints once.
     */
    public boolean pendingDiscoveryCheck;

    @BindView(R.id.addLocationProgressBar)
    public ProgressBar addLocationProgressBar;

    @BindView(R.id.addLocationButton)
    public Button addLocationButton;

    @BindView(R.id.supportButton)
    public Button supportButton;

    @BindView(R.id.installationWizardButton)
    public Button installationWizardButton;

    /**
     * True between a startDiscovery and a stopDiscovery that got past their guards; it makes
     * repeated calls to either one do nothing and picks the progress bar visibility and button
     * label.
     */
    private boolean discovering = false;
    /**
     * Set at the end of onViewCreated's widget setup; startDiscovery and stopDiscovery touch the
     * bound widgets only while it is true.
     */
    private boolean viewReady = false;

    @BindView(R.id.discovery_recyclerview)
    RecyclerView recyclerView;

    DiscoveryAdapter adapter;

    /**
     * Holds only the scanner progress subscription, kept apart from baseSubscriptions so start and
     * stop can clear it without dropping the model streams.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Non-null while the delete action mode is shown; onAgentSelected creates it and
     * clearSelection finishes it and sets it back to null.
     */
    private ActionMode actionMode;

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int itemId = item.getItemId();
            switch (itemId) {
                case R.id.menu_item_delete:
                    // Each selected installation is unregistered and removed through removeAgent;
                    // clearSelection afterwards finishes the action mode and empties the
                    // selection.
                    for (int x = 0; x < adapter.getSelectedAgents().size(); x++) {
                        final com.minelix.evalvecommon.Installation installation = adapter.getSelectedAgents().get(x);
                        removeAgent(installation);
                    }
                    clearSelection();
                    return true;
                default:
                    // Any other menu item is reported as handled without doing anything.
                    return true;
            }
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_mode_delete_row_menu, menu);
            // Expects the inflated delete menu to have at least one item, whose icon is tinted
            // with the accent colour.
            DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the mode by back or the done button runs the same reset as a delete,
            // re-enabling the add button.
            clearSelection();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu needs no refresh.
            return false;
        }
    };

    private ContainerListener containerListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, container, false);

        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        addLocationProgressBarProgress.setVisibility(View.GONE);

        return view;
    }

    /**
     * Prefers the first device from the browser and falls back to the first from the scanner,
     * reading both through the AgentProvider singleton; with no devices it does nothing, otherwise
     * it posts to the main looper so stopping discovery and showing the dialog happen on the UI
     * thread whatever thread calls it.
     */
    public void showFirstDiscoveredDevice() {
        com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice device = null;

        if (com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().getDeviceBrowser().devices.size() > 0)
        {
            device = com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().getDeviceBrowser().devices.get(0);
        }
        else if (com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().getDeviceScanner().devices.size() > 0)
        {
            device = com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().getDeviceScanner().devices.get(0);
        }

        if (device != null)
        {
            final com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice selectedDevice = device;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    stopDiscovery();
                    showPairingDialog(selectedDevice);
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        // A device tap goes to onDeviceSelected for pairing, the second callback enters or updates
        // the delete action mode through onAgentSelected, and the third connects through
        // selectAgent.
        adapter = new DiscoveryAdapter(getContext(), this::onDeviceSelected, this::onAgentSelected, (installation) -> {
            selectAgent(installation);
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The wizard and support buttons are only shown while no agent is selected.
        installationWizardButton.setVisibility(agentHolder.selectedAgent().getValue() == null ? View.VISIBLE : View.GONE);
        supportButton.setVisibility(agentHolder.selectedAgent().getValue() == null ? View.VISIBLE : View.GONE);
        // Reflects a discovery that was started before the view existed.
        addLocationProgressBar.setVisibility(discovering ? View.VISIBLE : View.GONE);
        addLocationButton.setText(getString(discovering ? R.string.SiteSelection_stopAgentDiscovery : R.string.SiteSelection_startAgentDiscovery));

        // From here on startDiscovery and stopDiscovery also update the widgets.
        viewReady = true;

        // show an error if pairing of the selected agent did not complete
        com.minelix.evalvecommon.Installation forwardedAgent = com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().selectedAgent().getValue();
        if (forwardedAgent != null) {
            // The alert appears only when both values are explicitly false; a null, meaning not
            // yet known, shows nothing.
            if (forwardedAgent.connection().established().getValue() != null && forwardedAgent.connection().established().getValue() == false &&
                    forwardedAgent.info().reachable().getValue() != null && forwardedAgent.info().reachable().getValue() == false) {

                AlertManager.getInstance().showAlert(
                        getString(R.string._errorAlertTitle),
                        getString(R.string.PairingAgent_pairingFailed),
                        this::onPairingFailedDismissed,
                        null,
                        null
                );
            }
        }
    }

    /**
     * Empty handlers passed to dialogs and alerts that need no reaction.
     */
    private static void noOpDialogClick(DialogInterface dialog, int which) { }
    private static void onNameTooLongDismissed() { }

    /**
     * Discovery stops before the pairing dialog opens, so the list does not keep changing
     * underneath it.
     */
    private void onDeviceSelected(com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice device) {
        stopDiscovery();
        showPairingDialog(device);

    }

    /**
     * In action mode a tap only refreshes the selection state; otherwise a different agent
     * replaces the current one (old disconnected, new published and connected), while the same
     * agent, if not CONNECTED, is reset and reconnected after 100 ms. In both non-action-mode
     * cases the container is hidden.
     */
    private void selectAgent(com.minelix.evalvecommon.Installation agentToSelect) {
        if (actionMode != null) {
            // Passes the fragment's root view; onAgentSelected updates the title from the
            // adapter's selection or ends the mode when the selection is empty.
            onAgentSelected(getView());

        } else {
            com.minelix.evalvecommon.Installation alreadySelectedAgent = com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().selectedAgent().getValue();

            // Reference comparison: only the same Installation object counts as already selected.
            if (alreadySelectedAgent != agentToSelect)
            {
                // disconnect from existing agent if there is one
                if (alreadySelectedAgent != null) {
                    alreadySelectedAgent.disconnect();
                }

                // let others know we just selected a new agent
                com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().selectedAgent().call(agentToSelect);

                // connect to new agent
                agentToSelect.connect();
            } else if (agentToSelect.connection().state().getValue() != ConnectionState.CONNECTED) {
                // if already selected and not connected, try connecting
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        agentToSelect.connection().reset();
                        agentToSelect.reconnect();
                    }
                }, 100);
            }

            // ensure hidden
            if (containerListener != null) {
                containerListener.hideContainer();
            }
        }
    }

    private void onPairingFailedDismissed() {
    }

    /**
     * Does nothing unless the fragment is attached; the dialog shows the device name as title, its
     * serial number and an explanation as message, and an EditText prefilled with a default name.
     */
    private void showPairingDialog(com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice device) {
        if (getActivity() != null && getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(device.name)
                    .setMessage(getContext().getString(R.string.PairingAgent_serialNumber, device.serialNumber) + "\n\n" + getContext().getString(R.string.JGS_EQ_S5M_text));

            final EditText editText = new EditText(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // 16 dp converted to pixels so the margin looks the same on every screen density.
            int margin = (int) DisplayUtils.dpToPx(16, getContext());
            lp.setMargins(margin, margin, margin, margin);
            editText.setText(DisplayUtils.getDefaultName(getContext()));
            // Puts the cursor after the prefilled name so typing appends to it.
            editText.setSelection(editText.getText().length(), editText.getText().length());
            editText.setLayoutParams(lp);
            builder.setView(editText);

            // implement user response via callback
            builder.setPositiveButton(android.R.string.ok,
                    (dialogInterface, i) -> confirmPairing(editText, device, dialogInterface, i));
            // Cancel just closes the dialog; discovery stays stopped.
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> noOpDialogClick(dialog, which));

            // create the AlertDialog using the AlertDialog.Builder
            AlertDialog dialog = builder.create();

            // show the AlertDialog
            dialog.show();
        }
    }

    /**
     * The name must be 1 to 32 characters: an empty or a 33-character name shows the length alert
     * and returns without creating an agent, and the pairing dialog still closes because its
     * positive button dismisses it. A valid name builds an Installation from the device, wires the
     * model as its listener, publishes it for pairing, and connects later.
     */
    private void confirmPairing(EditText editText, com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice device, DialogInterface dialog, int which) {
        if ((editText.getText() != null && editText.getText().length() == 0) ||
                (editText.getText().length() > 32)) {
            AlertManager.getInstance().showMessageAlert(
                    new LocalizedMessage("PairingAgent.incorrectLengthNameLabel"),
                    DiscoveryFragment::onNameTooLongDismissed,
                    null,
                    null);
            return;
        }

        com.minelix.evalvecommon.Installation agent;
        // Devices that carry extra data use the three-argument constructor; the others use
        // identifier and type only.
        if (device.extra != null) {
            agent = new com.minelix.evalvecommon.Installation(device.identifier, device.extra, device.agentType);
        } else {
            agent = new com.minelix.evalvecommon.Installation(device.identifier, device.agentType);
        }

        // The advertised device name goes into info, while the user's text becomes customName.
        agent.info().name().call(device.name);
        // The model receives this agent's registration, connection and state callbacks.
        agent.registrationListener = this.agentHolder;
        agent.connectionListener = this.agentHolder;
        agent.stateListener = this.agentHolder;
        String name = (editText.getText() != null) ? editText.getText().toString() : "Unknown";

        agent.customName.call(name);

        // first unhook any already connected agents
        boolean foundAgentToUnregister = false;
        // Every connected agent is disconnected first; the flag decides whether the later connect
        // must wait.
        if (agentHolder != null && agentHolder.agents() != null) {
            for (com.minelix.evalvecommon.Installation item : agentHolder.agents()) {
                if (item.isConnected()) {
                    item.disconnect();
                    foundAgentToUnregister = true;
                }
            }
        }

        if (getContext() != null && getContext().getApplicationContext() != null)
        {
            // open the pairing screen for the new agent
            Intent intent = new Intent(getContext().getApplicationContext(), PairingActivity.class);

            // The new agent is published through the AgentProvider singleton before
            // PairingActivity starts.
            com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().pairingAgent().call(agent);

            startActivity(intent);
        }

        // wait for things to unregister
        long delay = foundAgentToUnregister ? 3000 : 0;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                agent.connect();

                // The registration subscription lives in baseSubscriptions, so its lifetime
                // follows the base class, not this dialog.
                baseSubscriptions.add(
                        agent.registrationState
                                .subscribe(registrationState -> onRegistrationStateChanged(agent, registrationState)));
            }
        }, delay);
    }

    /**
     * Registering and Registered run the same steps, so a sequence Registering then Registered
     * calls addAgent and the selection once for each state.
     */
    private void onRegistrationStateChanged(com.minelix.evalvecommon.Installation agent, AgentState registrationState) {
        switch (registrationState) {
            case Registering:
            case Registered:
                // hand over the agent to the model
                com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().addAgent(agent);
                com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().selectedAgent().call(agent);

                if (containerListener != null) {
                    containerListener.hideContainer();
                }
                break;
            case RegisterFailed:
                // A failed registration unregisters and removes the agent, which can also navigate
                // away through removeAgent.
                removeAgent(agent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // combineLatest emits only after all four sources have emitted once, then on every change
        // of any of them; results are delivered on the main thread because they update the
        // adapter.
        baseSubscriptions.add(
                Observable.combineLatest(
                        agentHolder.selectedAgent(),
                        agentHolder.agents().observe(),
                        agentHolder.getDeviceBrowser().devices.observe(),
                        agentHolder.getDeviceScanner().devices.observe(),
                        Quartet::new)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onAgentsUpdated)
        );

        // The two completion flags are paired so onStatesChanged can test both at once.
        baseSubscriptions.add(
                Observable.combineLatest(
                        agentHolder.getDeviceBrowser().completed.asObservable(),
                        agentHolder.getDeviceScanner().completed.asObservable(),
                        Pair::new)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onStatesChanged)
        );

        // Cleared before use so the hints run only once per request.
        if (pendingDiscoveryCheck) {
            pendingDiscoveryCheck = false;

            showPairingHints();
        }
    }

    /**
     * Value0, the selected agent, is not read; value1 is the known agent list and value2 and
     * value3 are the browser and scanner device lists, merged into one list in that order.
     */
    private void onAgentsUpdated(org.javatuples.Quartet<com.minelix.evalvecommon.Installation, com.minelix.evalvecommon.collection.observable.ObservableList<com.minelix.evalvecommon.Installation>, com.minelix.evalvecommon.collection.observable.ObservableList<com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice>, com.minelix.evalvecommon.collection.observable.ObservableList<com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice>> agentQuartet) {
        // discovered devices from both discovery sources
        List<com.minelix.evalvecommon.Installation> devices = agentQuartet.getValue1().items;
        List<com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice> eValves = new ArrayList<>();
        eValves.addAll(agentQuartet.getValue2().items);
        eValves.addAll(agentQuartet.getValue3().items);

        if (devices != null) {
            // drop discovered devices that are already known agents
            for (com.minelix.evalvecommon.Installation agent : devices)  {
                // Every device with a matching identifier is dropped, so a known identifier X
                // reported by both browser and scanner leaves no X in the list.
                for (int i = 0; i < eValves.size(); i++) {
                    if (eValves.get(i).identifier.equals(agent.getIdentifier())) {
                        eValves.remove(i);
                        // Stepping back after a removal makes the element that shifted into index
                        // i get checked too.
                        i--;
                    }
                }
            }
        }

        // The devices list may be null here, when the agent list has no items.
        adapter.setItems(devices, eValves);
        adapter.notifyDataSetChanged();

        // Posted so the scroll runs after the RecyclerView has laid out the new data.
        recyclerView.post(this::scrollToBottom);
    }

    private void scrollToBottom() {
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void onStatesChanged(Pair<Boolean, Boolean> eStatesPair) {
        // Both discovery sources must report completion before any hint is shown.
        if (eStatesPair.getValue0() && eStatesPair.getValue1()) {
            showPairingHints();
        }
    }

    /**
     * Only acts when the model has no agents: exactly one discovered device opens its pairing
     * dialog directly, and exactly two devices, one of type T400 and one eValve, show the
     * environment alert. For example one browser T400 and one scanner eValve gives the alert,
     * while a single browser device gives the dialog.
     */
    void showPairingHints() {

        ArrayList<com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice> devices = new ArrayList<>();
        devices.addAll(agentHolder.getDeviceBrowser().devices);
        devices.addAll(agentHolder.getDeviceScanner().devices);

        // The agent count comes from the AgentProvider singleton, while the device list above
        // comes from agentHolder.
        if (com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().agents().size() == 0)
        {
            if (devices.size() == 1) {
                showFirstDiscoveredDevice();
            }

            // warn when exactly one T400 and one eValve were found
            if (devices.size() == 2 &&
                    Stream.of(devices).filter(this::isT400Device).count() == 1 &&
                    Stream.of(devices).filter(this::isEValveDevice).count() == 1 &&
                    getContext() != null) {

                AlertManager.getInstance().showAlert(
                        getString(R.string.PairingAgent_T400_Connect_Environment_Title),
                        getString(R.string.PairingAgent_T400_Connect_Environment_Body),
                        this::onEnvironmentDialogConfirmed,
                        null,
                        null
                );
            }
        }
    }

    private void onEnvironmentDialogConfirmed() {
    }

    private boolean isT400Device(com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice device) {
        return device.agentType == com.minelix.evalvecommon.Installation.AgentType.T400;
    }

    private boolean isEValveDevice(com.zenberel.evalvecontrol.discovery.scan.DiscoveredDevice device) {
        return device.agentType == com.minelix.evalvecommon.Installation.AgentType.eValve;
    }

    //region BUTTONS

    @OnClick(R.id.addLocationButton)
    public void addLocationClicked() {

        // One button toggles discovery on and off.
        if (discovering) {
            stopDiscovery();
        } else {
            startDiscovery();

            // Discovery is already started when this check runs; switched-off Bluetooth only
            // produces a warning toast.
            final BluetoothManager bluetoothManager =
                    (BluetoothManager)getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            // No toast when there is no Bluetooth manager or adapter; the warning appears only
            // when an adapter exists and is disabled.
            if (bluetoothManager != null && bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isEnabled() == false) {
                Toast.makeText(getContext(), R.string.Progress_wizard_no_bluetooth_label, Toast.LENGTH_LONG).show();
            }
        }
    }

    @OnClick(R.id.installationWizardButton)
    public void installationWizardButtonClicked() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HelpWizardActivity.class);
            startActivity(intent);
            // The current activity is finished, so going back from the wizard does not return
            // here.
            getActivity().finish();
        }
    }

    @OnClick(R.id.supportButton)
    public void supportButtonClicked() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SupportActivity.class);
            startActivity(intent);
        }
    }

    //endregion

    public static DiscoveryFragment newInstance() {
        // The returned fragment needs setAppModel before its view is created, because
        // onViewCreated and onResume dereference agentHolder.
        return new DiscoveryFragment();
    }

    /**
     * Unregisters the agent and removes it from the adapter and the model list, clears
     * agentHolder's selection if it pointed at this agent, and leaves for DiscoveryActivity when
     * no agents remain or the removed agent was the singleton's selection, unless the host already
     * is a DiscoveryActivity.
     */
    private void removeAgent(com.minelix.evalvecommon.Installation agent)
    {
        agent.unregister();
        adapter.remove(agent);
        this.agentHolder.agents().remove(agent);

        boolean navigateAway = false;
        boolean modelCurrentIsRemovedAgent = false;

        if (com.zenberel.evalvecontrol.model.AppModel.AgentProvider.getInstance().selectedAgent().getValue() == agent) {
            modelCurrentIsRemovedAgent = true;
        }

        if (this.agentHolder.agents().size() == 0 || modelCurrentIsRemovedAgent)
        {
            navigateAway = true;
        }

        if (agentHolder.selectedAgent().getValue() == agent) {
            agentHolder.selectedAgent().call(null);
        }

        if (getActivity() != null && navigateAway && !(getActivity() instanceof DiscoveryActivity))
        {
            // Prefers the fragment's context for the intent and falls back to the activity's
            // application context.
            if (getContext() != null && getContext().getApplicationContext() != null)
            {
                startActivity(new Intent(getContext().getApplicationContext(), DiscoveryActivity.class));
            }
            else if (getActivity() != null && getActivity().getApplicationContext() != null)
            {
                startActivity(new Intent(getActivity().getApplicationContext(), DiscoveryActivity.class));
            }

            // The host activity is finished so DiscoveryActivity replaces it.
            getActivity().finish();
        }

    }

    public void setAppModel(com.zenberel.evalvecontrol.model.AppModel agentHolder)
    {
        this.agentHolder = agentHolder;
    }

    /**
     * Returns early when discovery already runs or the fragment has no activity; otherwise it
     * starts both sources, updates the widgets if the view is ready and resubscribes to scanner
     * progress.
     */
    public void startDiscovery() {

        if (discovering || getActivity() == null)
        {
            return;
        }

        discovering = true;

        agentHolder.getDeviceBrowser().start();
        agentHolder.getDeviceScanner().start();

        if (viewReady) {
            addLocationProgressBar.setVisibility(View.VISIBLE);
            addLocationButton.setText(getString(R.string.SiteSelection_stopAgentDiscovery));
            installationWizardButton.setVisibility(agentHolder.selectedAgent().getValue() == null ? View.VISIBLE : View.GONE);
            supportButton.setVisibility(agentHolder.selectedAgent().getValue() == null ? View.VISIBLE : View.GONE);
        }

        // Dropping the old progress subscription keeps only one alive across repeated starts.
        subscriptions.clear();
        if (addLocationProgressBarProgress != null) {
            addLocationProgressBarProgress.setVisibility(View.GONE);
        }
        subscriptions.add(
                agentHolder.getDeviceScanner().progress.observeOn(AndroidSchedulers.mainThread()).subscribe(this::updateProgress)
        );
    }

    /**
     * Converts the fraction to a whole percent by truncation: 0.995 gives 99 and keeps the bar
     * visible, 1.0 gives 100 and hides it.
     */
    private void updateProgress(Float progressFraction) {
        int progress = (int) (progressFraction * 100);
        addLocationProgressBarProgress.setProgress(progress);

        if (progress < 100) {
            addLocationProgressBarProgress.setVisibility(View.VISIBLE);
        } else {
            addLocationProgressBarProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Only a running discovery with an attached activity is stopped, but the progress subscription
     * is cleared and the bar hidden in every case.
     */
    public void stopDiscovery() {

        if (discovering && getActivity() != null) {

            discovering = false;

            agentHolder.getDeviceBrowser().stop();
            agentHolder.getDeviceScanner().stop();

            if (viewReady) {
                addLocationProgressBar.setVisibility(View.GONE);
                addLocationButton.setText(getString(R.string.SiteSelection_startAgentDiscovery));
                installationWizardButton.setVisibility(agentHolder.selectedAgent().getValue() == null ? View.VISIBLE : View.GONE);
                supportButton.setVisibility(agentHolder.selectedAgent().getValue() == null ? View.VISIBLE : View.GONE);
            }
        }

        subscriptions.clear();
        // isAdded keeps the view update from running after the fragment has left its activity.
        if (addLocationProgressBarProgress != null && isAdded()) {
            addLocationProgressBarProgress.setVisibility(View.GONE);
        }
    }

    public void setContainerListener(ContainerListener containerListener) {
        this.containerListener = containerListener;
    }

    /**
     * Called after an agent is selected or registered so the host can hide the container holding
     * this fragment.
     */
    public interface ContainerListener {
        void hideContainer();
    }

    /**
     * The agent argument is ignored; selection state is read from the adapter.
     */
    public void onAgentSelected(com.minelix.evalvecommon.Installation agent, View view) {
        onAgentSelected(view);
    }

    /**
     * The first call starts the action mode, disables the add button and hides the discovery bar;
     * after that an empty adapter selection ends the mode again, and otherwise the title shows the
     * count, for example 3 selected agents format into the selected-count string as 3.
     */
    public void onAgentSelected(View view) {
        if (actionMode == null && getActivity() != null) {
            ActionMode.Callback actionModeCallback = this.actionModeCallback;

            AppCompatActivity context = (AppCompatActivity)getActivity();
            actionMode = context.startSupportActionMode(actionModeCallback);
            addLocationButton.setEnabled(false);
            addLocationProgressBar.setVisibility(View.GONE);
        }

        if (adapter.getSelectedAgents().size() == 0) {
            clearSelection();
            return;
        } else {
            actionMode.setTitle(getString(R.string.android_action_mode_selected,
                    adapter.getSelectedAgents().size()));
        }

        // Marks the given view as selected when one is provided.
        if (view != null) {
            view.setSelected(true);
        }
    }

    /**
     * Finishes the action mode if any, empties the adapter selection and redraws the list; the add
     * button and discovery bar are only restored while the fragment still has a view.
     */
    public void clearSelection() {
        
        if (actionMode != null) {
            actionMode.finish();
        }

        this.actionMode = null;
        adapter.setSelectedAgents(new ArrayList<>());
        adapter.notifyDataSetChanged();
        if (getView() != null) {
            addLocationButton.setEnabled(true);
            addLocationProgressBar.setVisibility(discovering ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Leaving the screen always ends selection mode.
     */
    @Override
    public void onPause() {
        super.onPause();
        clearSelection();
    }
}
