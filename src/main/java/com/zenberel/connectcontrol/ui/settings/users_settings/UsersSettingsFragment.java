/*
 * Lists the apps paired with the current gateway, newest first, and lets the user select some and
 * unpair them through a contextual action mode. currentGatewayChanged subscribes to the gateway's
 * paired-app list and refills the pairedApps list shown by PairedAppsAdapter. The adapter holds
 * the selection, and clickedForActionMode starts or ends the action mode based on it. The delete
 * action asks for confirmation, then calls deletePairedApp for each selected app. Unpairing this
 * device disconnects the gateway and opens site selection, while unpairing another app removes it
 * from the model and from the list. clearActionMode ends the mode and empties the selection, and
 * it runs on pause and whenever the mode is destroyed.
 */
package com.zenberel.connectcontrol.ui.settings.users_settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.AppPairing;
import com.minelix.connectcommon.requests.AgentOperations;
import com.minelix.connectcommon.utils.LocalizedString;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentUsersSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;
import com.zenberel.connectcontrol.utils.ColorZehnder;

import java.util.ArrayList;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;

public class UsersSettingsFragment extends BasePageFragment {
    private FragmentUsersSettingsBinding binding;
    /**
     * This is the same list object the adapter displays, so clearing or refilling it changes the
     * rows; notifyDataSetChanged is still needed to redraw them.
     */
    private ArrayList<AppPairing> pairedApps;
    private PairedAppsAdapter adapter;
    /**
     * Null whenever no contextual mode is active; clickedForActionMode creates it at most once
     * until clearActionMode resets it.
     */
    private ActionMode actionMode;

    public static UsersSettingsFragment newInstance() {
        return new UsersSettingsFragment();
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        // Called when the action mode is created; startSupportActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_mode_delete_row_menu, menu);
            ColorZehnder.getDrawableInColor(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_item_delete) {
                // The confirm action runs deletePairedApp for every selected app and then clears
                // the mode. Each unpair callback keeps its own AppPairing, so emptying the
                // selection right away does not affect the requests already sent.
                AlertFactory.getInstance().show(new LocalizedString("android.delete_user_pairing_title"),
                    new LocalizedString("android.delete_user_pairing_body"),
                    () -> {
                        for (AppPairing appPairing : adapter.getSelectedPairedApps()) {
                            deletePairedApp(appPairing);
                        }
                        clearActionMode();
                    },
                    () -> { /* ignore */ },
                    null);

                return true;
            }

            // Other items are also reported as handled, so they do nothing else.
            return true;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode any other way, such as with the back button, also empties the
            // selection, so no row stays marked as selected.
            clearActionMode();
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentUsersSettingsBinding.inflate(inflater, container, false);
        setHasOptionsMenu(true);
        pairedApps = new ArrayList<>();
        // The adapter adds a long-pressed app to its selection before calling
        // recyclerViewRowLongPressed. A plain click toggles the selection only when something is
        // already selected.
        adapter = new PairedAppsAdapter(getContext(), this::appClicked, this::recyclerViewRowLongPressed);
        adapter.setPairedApps(pairedApps);
        binding.rvPairedApps.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.rvPairedApps.addItemDecoration(new DividerItemDecoration(
                getContext(),
                LinearLayoutManager.VERTICAL));
        binding.rvPairedApps.setAdapter(adapter);
        // The list starts empty, so the empty-state views are shown until the subscription
        // delivers data.
        updateEmptyViewVisibility();
        return binding.getRoot();
    }

    @Override
    protected void currentGatewayChanged(Gateway currentGateway) {
        // Old subscriptions are dropped first, so only the newest gateway's list can refill
        // pairedApps.
        gatewaySubscriptionBag.clear();
        if (currentGateway != null) {
            // The results are moved to the main thread because the subscriber changes the adapter
            // and views.
            gatewaySubscriptionBag.add(currentGateway.getModel().getPairedApps().getObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(arr -> {
                        if (arr != null) {
                            pairedApps.clear();
                            // Newer timestamps come first, and pairings without a timestamp go
                            // last. For example, 10:00, null and 12:00 sort to 12:00, 10:00, null.
                            pairedApps.addAll(Stream.of(arr.list).sorted((first, second) -> {
                                Date firstDate = first.timestamp;
                                Date secondDate = second.timestamp;

                                if (firstDate == null && secondDate == null) {
                                    return 0;
                                } else if (firstDate == null) {
                                    return 1;
                                } else if (secondDate == null) {
                                    return -1;
                                }

                                return secondDate.compareTo(firstDate);
                            }).collect(Collectors.toList()));

                            adapter.setPairedApps(pairedApps);
                            adapter.notifyDataSetChanged();
                            updateEmptyViewVisibility();
                        }
                    }));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.Users_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearActionMode();
    }

    private void deletePairedApp(AppPairing pairedApp) {
        final Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (gateway != null) {
            // Comparing the pairing id with the gateway's own app id decides whether this removal
            // unpairs the device running the app.
            final boolean thisDevice = pairedApp.id == (gateway.getAppID().intValue());
            AgentOperations.unpairApp(gateway, pairedApp, onSuccessBlock -> {
                // A failed removal, and results that arrive after the fragment is detached, are
                // ignored.
                if (getActivity() != null && onSuccessBlock) {
                    // Once this device is unpaired, the gateway is disconnected and dropped from
                    // the model's gateways, and the user is sent to site selection.
                    if (thisDevice) {
                        gateway.disconnect();
                        Model.Static.getInstance().getGateways().remove(gateway);
                        gateway.platformDelegate.openSiteSelection(false);
                    } else {
                        // The app is removed both from the gateway model and from the local list,
                        // and the empty state is checked again in case it was the last one.
                        gateway.getModel().getPairedApps().remove(pairedApp);
                        pairedApps.remove(pairedApp);
                        adapter.setPairedApps(pairedApps);
                        adapter.notifyDataSetChanged();
                        updateEmptyViewVisibility();
                    }
                }
            });
        }
    }

    private void updateEmptyViewVisibility() {
        // With zero items the list is hidden and both empty-state views are shown; with any items
        // it is the reverse.
        binding.rvPairedApps.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        binding.noActionLogsFoundTextView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        binding.noActionLogsFoundView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Long Click item on paired app recycler
     * @param pairedApp - Paired app that was long clicked on
     * @param v - View that was long clicked on
     */
    public void recyclerViewRowLongPressed(AppPairing pairedApp, View v) {
        // By this point the adapter has already added pairedApp to its selection, so
        // clickedForActionMode sees a selection of at least one.
        clickedForActionMode(v);
    }

    /**
     * Clicked on item on paired app recycler
     * @param pairedApp - Paired app that was clicked on
     */
    public void appClicked(AppPairing pairedApp) {
        // The fragment's root view is passed instead of a row, so that view is the one
        // clickedForActionMode marks as selected.
        clickedForActionMode(this.getView());
    }

    public void clickedForActionMode(View v) {
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mActionModeCallback);
        }

        // For example, clicking the only selected row toggles it off in the adapter; the selection
        // is then empty, so the mode that was just started or kept is ended here.
        if (adapter.getSelectedPairedApps().isEmpty()) {
            clearActionMode();
            return;
        }

        // The title is formatted with the number of selected apps, for example 2 when two rows are
        // selected.
        actionMode.setTitle(getString(R.string.android_action_mode_selected, adapter.getSelectedPairedApps().size()));

        if (v != null) {
            v.setSelected(true);
        }
    }

    public void clearActionMode() {
        if (actionMode != null) {
            // A new empty selection list replaces the old one, and the rows are rebound so none of
            // them stays shown as selected.
            actionMode.finish();
        }

        actionMode = null;
        adapter.setSelectedPairedApps(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearBinding() {
        // After this, binding is null until onCreateView runs again.
        binding = null;
    }
}
