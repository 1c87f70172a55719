/*
 * Lists the devices paired with the current installation, newest first, and lets the user select
 * entries and remove their pairing. onInstallationChanged subscribes to the installation's user
 * list, and each emission, delivered on the main thread, refills the shared users list, refreshes
 * the adapter and toggles the empty-state views. Clicking or selecting a row starts a contextual
 * action mode. Its delete item asks for confirmation and then calls SettingsWriter.removePairing
 * for each selected entry. Removing this app's own pairing disconnects and drops the installation,
 * while removing another entry only removes it from the list. Pausing ends the action mode and
 * clears the selection.
 */
package com.zenberel.evalvecontrol.ui.settings.users_settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.commands.SettingsWriter;
import com.minelix.evalvecommon.data.model.ActionLogList;
import com.minelix.evalvecommon.text.LocalizedMessage;
import com.minelix.evalvecommon.model.agent.DeviceInfo;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.dialogs.AlertDialogs;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;
import com.zenberel.evalvecontrol.ui.views.ListDividerDecoration;

import java.util.ArrayList;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;

public class UsersSettingsFragment extends BaseFragment {

    public static UsersSettingsFragment newInstance() {
        return new UsersSettingsFragment();
    }

    @BindView(R.id.rvPairedApps) RecyclerView pairedAppsRecyclerView;
    @BindView(R.id.recyclerViewEmptyTextView) TextView noUsersFoundTextView;
    @BindView(R.id.recyclerViewEmptyView) View noUsersFoundView;

    /**
     * The adapter is given this same list instance, which is changed in place and then set on the
     * adapter again.
     */
    private ArrayList<DeviceInfo> users;
    private UsersAdapter adapter;
    /**
     * Non-null while the contextual action bar is showing. clearSelection resets it, so the next
     * selection starts a new action mode.
     */
    private ActionMode actionMode;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_users_settings, container, false);
        ButterKnife.bind(this, view);

        setHasOptionsMenu(true);

        // The list exists before any data arrives, so the empty-state views show until the first
        // update.
        users = new ArrayList<>();
        adapter = new UsersAdapter(getContext(), this::onUserClicked, this::onUserSelected);
        adapter.setItems(users);

        pairedAppsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pairedAppsRecyclerView.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
        pairedAppsRecyclerView.setAdapter(adapter);

        updateEmptyState();

        return view;
    }

    @Override
    protected void onInstallationChanged(Installation installation) {
        // Dropping the previous subscriptions ensures only the current installation's list feeds
        // the screen. This also happens when the new installation is null.
        subscriptions.clear();
        if (installation == null)
            return;

        // Emissions are moved to the main thread because updateUsers changes the adapter and
        // views.
        subscriptions.add(
            installation.getModel().getUserList().observe()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::updateUsers)
        );
    }

    private void updateUsers(ActionLogList actionLog) {
        // A null emission leaves the current list as it is.
        if (actionLog == null)
            return;
        users.clear();
        users.addAll(Stream.of(actionLog.entries)
                .sorted(UsersSettingsFragment::compareByDate)
                .collect(Collectors.toList())
        );
        adapter.setItems(users);
        adapter.notifyDataSetChanged();

        updateEmptyState();
    }

    // Newest first; entries without a date go last.
    private static int compareByDate(DeviceInfo u1, DeviceInfo u2) {
        Date d1 = u1.date;
        Date d2 = u2.date;

        if (d1 == null  && d2 == null)
            return 0;
        else if (d1 == null)
            return 1;
        else if (d2 == null)
            return -1;
        else
            return d2.compareTo(d1);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.Users_title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends any open action mode so the selection does not survive leaving the screen.
        clearSelection();
    }

    /**
     * Serves as the cancel action of the delete confirmation dialog.
     */
    private static void doNothing() {}

    private void unpairUser(DeviceInfo deviceInfo) {
        Installation installation = AgentHolder.INSTANCE.getAgent().getCurrentInstallation().getValue();
        if (installation == null)
            return;

        // Computed before the asynchronous request so the result handler knows which branch to
        // take.
        boolean unpairCurrentUser = (deviceInfo.id == installation.getCurrentUserId());
        SettingsWriter.removePairing(installation, deviceInfo, success -> onUnpairResult(unpairCurrentUser, installation, deviceInfo, success));
    }

    private void onUnpairResult(boolean unpairCurrentUser, Installation installation, DeviceInfo deviceInfo, boolean success) {
        // A null activity means the fragment is no longer attached when the result arrives, so no
        // UI work is done. A failed request also leaves everything unchanged.
        if (getActivity() == null)
            return;

        if (!success)
            return;

        if (unpairCurrentUser) {
            // This branch handles removal of this app's own pairing. It disconnects, removes the
            // installation from the agent's list and marks it as not connected, and the list on
            // screen is not touched.
            installation.disconnect();
            AgentHolder.INSTANCE.getAgent().getInstallations().remove(installation);
            installation.connectionState.set(false);
        } else {
            // The entry is removed from both the installation's model and the local list, and then
            // the adapter and empty state are refreshed.
            installation.getModel().getUserList().remove(deviceInfo);
            users.remove(deviceInfo);
            adapter.setItems(users);
            adapter.notifyDataSetChanged();
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        // All three views follow the adapter's item count, and the list is visible only when it
        // has at least one item.
        pairedAppsRecyclerView.setVisibility((adapter.getItemCount() == 0) ? View.GONE : View.VISIBLE);
        noUsersFoundTextView.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
        noUsersFoundView.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
    }

    public void onUserClicked(DeviceInfo deviceInfo, View view) {
        updateSelection(view);
    }

    public void onUserSelected(DeviceInfo deviceInfo) {
        updateSelection(getView());
    }

    /**
     * Starts the action mode on the first selection and ends it when the selection becomes empty.
     * Otherwise the title shows the number of selected items.
     */
    public void updateSelection(View view) {

        if (actionMode == null && getActivity() != null)
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

        if (adapter.getSelectedItems().size() == 0)
            clearSelection();
        else {
            actionMode.setTitle(getString(R.string.android_action_mode_selected, adapter.getSelectedItems().size()));

            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    public void clearSelection() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        // Replacing the selected items with an empty list deselects every row once the adapter is
        // notified.
        adapter.setSelectedItems(new ArrayList<>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a delete item, tinted with the accent color, while rows are selected.
     * onPrepareActionMode returns false because the menu never needs updating.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_mode_delete_row_menu, menu);
            // Tints the icon of the first item in the inflated menu.
            DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_item_delete:
                    // Confirming runs unpairSelectedUsers, and cancelling runs doNothing.
                    AlertDialogs.getInstance().showConfirmation(
                        new LocalizedMessage("android.delete_user_pairing_title"),
                        new LocalizedMessage("android.delete_user_pairing_body"),
                        this::unpairSelectedUsers,
                        UsersSettingsFragment::doNothing,
                        null
                    );
                    return true;
            }
            // Every other item is also reported as handled.
            return true;
        }

        // Sends one removal request for each selected entry without waiting for results, then
        // clears the selection. Each result arrives later through onUnpairResult.
        private void unpairSelectedUsers() {
            for (DeviceInfo user : adapter.getSelectedItems())
                unpairUser(user);

            clearSelection();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the action mode is closed, the adapter's selection is emptied as well.
            clearSelection();
        }
    };
}
