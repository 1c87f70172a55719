/*
 * Shows the current installation's rooms in a list and lets the user add a named room, open a
 * room's detail screen, or select rooms in a contextual action mode to delete them. Room data
 * arrives from the installation model's rooms observable, subscribed in onAgentUpdated, and is
 * copied into the rooms list the adapter displays. Adds and deletes go through
 * InstallationRequests and update the list or model from their callbacks. The actionMode field
 * ties row clicks, the delete menu and clearSelection together: while it is non-null, row taps
 * toggle selection instead of navigating, and the add button is hidden. On resume, pending
 * settings changes are written back and a queued roomToOpen is opened and cleared.
 */
package com.zenberel.evalvecontrol.ui.settings.rooms_and_devices_settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.api.InstallationRequests;
import com.minelix.evalvecommon.collections.DayplanList;
import com.minelix.evalvecommon.util.CountryTimeZones;
import com.minelix.evalvecommon.model.agent.enums.Country;
import com.minelix.evalvecommon.model.agent.enums.Language;
import com.minelix.evalvecommon.model.agent.enums.RoomType;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.util.WeekplanLimits;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.settings.rooms_and_devices_settings_details.RoomsAndDevicesDetailsSettingsFragment;
import com.zenberel.evalvecontrol.ui.views.ListDividerDecoration;

import java.util.ArrayList;
import java.util.TimeZone;

import rx.android.schedulers.AndroidSchedulers;

public class RoomsAndDevicesSettingsFragment extends BaseFragment3 {
    @BindView(R.id.roomsAndDevicesSettingsRecyclerView)
    RecyclerView roomsRecyclerView;
    @BindView(R.id.addRoomsAndDevicesSettingsButton)
    FloatingActionButton addRoomsAndDevicesSettingsButton;

    private RoomsAdapter roomsAdapter;

    /**
     * The same list instance is handed to the adapter; updateRooms and onRoomDeleteResult change
     * it in place, so the size checks in addRoomClicked and confirmDeleteRoom count what is on
     * screen.
     */
    private ArrayList<WriteResult> rooms;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rooms_and_devices_settings, container, false);
        ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);

        rooms = new ArrayList<>();
        // A row tap goes to openRoomDetails, which navigates or, in action mode, toggles
        // selection; the second callback, onRoomClick, always toggles selection and so starts
        // action mode if none is active.
        roomsAdapter = new RoomsAdapter(getContext(), room -> openRoomDetails(room), this::onRoomClick);
        roomsAdapter.setItems(rooms);
        roomsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        roomsRecyclerView.addItemDecoration(new ListDividerDecoration(getContext(), LinearLayoutManager.VERTICAL));
        roomsRecyclerView.setAdapter(roomsAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Installation i = AgentHolder.INSTANCE.getSession().currentInstallation().getValue();
        if (i != null) {
            // settingsChanged marks local settings edits that still have to be sent; the write
            // goes out only when language and country are both set.
            if (i.model().settingsChanged().getValue()) {
                Installation installation = AgentHolder.INSTANCE.getSession().currentInstallation().getValue();
                if (installation != null) {
                    if (installation.model().language().getValue() != null && installation.model().country().getValue() != null) {
                        // The time zone is not read from the model but derived from the country
                        // through CountryTimeZones.forCountry; the reply is handled by
                        // setPendingFlag.
                        InstallationRequests.writeSettings(
                                installation,
                                installation.model().name().getValue().toString(),
                                installation.model().language().getValue(),
                                installation.model().country().getValue(),
                                CountryTimeZones.forCountry(installation.model().country().getValue()),
                                installation.model().daylightSaving().getValue(),
                                (success, s, language, country, timeZone, aBoolean, aBoolean2) -> setPendingFlag(
                                        installation, success, s, language, country, timeZone, aBoolean, aBoolean2));
                    }
                }
            }

            // The flag is cleared whether or not a write was sent, so if language was null on this
            // resume, the change is not sent on the next one.
            i.model().settingsChanged().call(false);

            if (i != null && i.model().roomToOpen().getValue() != null) {
                WriteResult room = i.model().roomToOpen().getValue();
                // roomToOpen is cleared before the room is opened, so coming back to this screen
                // does not open the same room again.
                i.model().roomToOpen().call(null);
                if (room != null) {
                    openRoomDetails(room);
                }
            }
        }
    }

    @Override
    protected void onAgentUpdated(Installation agent) {
        // Dropping the previous subscriptions stops an earlier installation's rooms stream from
        // still writing into this list after a switch.
        subscriptions.clear();
        if (agent != null) {
            // Updates are moved to the main thread because updateRooms changes the adapter.
            subscriptions.add(agent.model().rooms().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(
                    this::updateRooms));

            // Unlike onResume, this path reads roomToOpen without clearing it.
            WriteResult room = agent.model().roomToOpen().getValue();

            if (room != null) {
                openRoomDetails(room);
            }
        }
    }

    /**
     * Replaces the whole list with the emitted items and redraws every row.
     */
    private void updateRooms(DayplanList.ActionLogList actionLogList) {
        rooms.clear();
        rooms.addAll(actionLogList.items);
        roomsAdapter.setItems(rooms);
        roomsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ending any selection here keeps action mode and the hidden add button from carrying over
        // after the screen is left.
        roomsAdapter.release();
        clearSelection();
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string._8nt_6K_Nxq_text);
    }

    @OnClick(R.id.addRoomsAndDevicesSettingsButton)
    public void addRoomClicked() {
        // The limit is checked against the count shown; for example, with MAX_ROOMS rooms listed,
        // the alert appears with MAX_ROOMS formatted into its body and no name dialog opens.
        if (rooms.size() >= WeekplanLimits.MAX_ROOMS) {
            AlertDialogs.getInstance().show(
                    getResources().getString(R.string.Rooms_maxRoomsTitle),
                    String.format(getResources().getString(R.string.Rooms_maxRoomsBody), WeekplanLimits.MAX_ROOMS),
                    RoomsAndDevicesSettingsFragment::onMaxRoomsAlertDismissed,
                    null,
                    null);
            return;
        }

        if (getContext() != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext())
                    .setTitle(getString(R.string.Rooms_addNewRoomNameTitle))
                    .setMessage(getString(R.string.Rooms_addNewRoomNameBody));

            // Inflated with a null parent because the dialog becomes the view's host through
            // setView.
            View editTextLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_layout, null);

            EditText editText = editTextLayout.findViewById(R.id.dialog_edittext);
            editText.setMaxLines(1);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSingleLine(true);
            dialogBuilder.setView(editTextLayout);

            dialogBuilder.setPositiveButton(R.string.android_save, (dialog, which) -> onAddRoomConfirmed(editText, dialog, which));
            dialogBuilder.setNegativeButton(android.R.string.cancel, RoomsAndDevicesSettingsFragment::onNegativeClicked);
            dialogBuilder.create().show();

            // Focus and the soft keyboard are requested 100 ms later on the main looper, after the
            // dialog has been shown; getContext() is called at that later moment.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    private static void onNegativeClicked(DialogInterface dialogInterface, int i) {

    }

    private void onAddRoomConfirmed(EditText editText, DialogInterface dialogInterface, int i) {
        // Lengths are compared untrimmed, so spaces count, and both bounds are inclusive: a name
        // of exactly MIN_ROOM_NAME_LENGTH or MAX_ROOM_NAME_LENGTH characters is accepted.
        if (editText.getText().toString().length() < WeekplanLimits.MIN_ROOM_NAME_LENGTH) {
            AlertDialogs.getInstance().show(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.alert_room_text_too_small),
                    RoomsAndDevicesSettingsFragment::onRoomTooShortAlertDismissed,
                    null,
                    null
            );
        } else if (editText.getText().toString().length() > WeekplanLimits.MAX_ROOM_NAME_LENGTH) {
            AlertDialogs.getInstance().show(
                    getString(R.string._errorAlertTitle),
                    getString(R.string.alert_room_text_too_large),
                    RoomsAndDevicesSettingsFragment::onRoomTooLongAlertDismissed,
                    null,
                    null
            );
        } else {
            Installation i1 = AgentHolder.INSTANCE.getSession().currentInstallation().getValue();
            if (i1 != null) {
                WriteResult newRoom = new WriteResult();
                // The new room is sent with id 255 and type Other; what is stored and opened
                // afterwards is the WriteResult passed to onRoomAdded, not this object.
                newRoom.id = 255;
                newRoom.name.call(editText.getText().toString());
                newRoom.type.call(RoomType.Other);

                InstallationRequests.addRoom(i1, newRoom, (success, roomWriteResult) -> onRoomAdded(i1, success, roomWriteResult));
            }
        }
    }

    /**
     * Only a successful reply with a non-null result is added to the model's rooms and opened in
     * the detail screen; a failed reply shows nothing.
     */
    private void onRoomAdded(Installation i, boolean success, WriteResult result) {
        if (result != null) {
            if (success) {
                i.model().rooms().add(result);
                navigator.push(RoomsAndDevicesDetailsSettingsFragment.newInstance(result));
            }
        }
    }

    private static void onRoomTooShortAlertDismissed() {
    }

    private static void onRoomTooLongAlertDismissed() {
    }

    /**
     * Called both for row taps and for a queued roomToOpen; in action mode it toggles selection
     * using the fragment's root view instead of opening the room.
     */
    private void openRoomDetails(WriteResult selectedItem) {
        if (actionMode != null) {
            toggleSelection(getView());
        } else {
            // open room detail settings fragment
            navigator.push(RoomsAndDevicesDetailsSettingsFragment.newInstance(selectedItem));
        }
    }

    private void confirmDeleteRoom(WriteResult selectedItem) {

        // With one room or none listed, deletion is refused with an alert, so the installation
        // keeps at least one room.
        if (rooms.size() <= 1) {
            AlertDialogs.getInstance().show(
                    getResources().getString(R.string._errorAlertTitle),
                    getResources().getString(R.string.Rooms_cantDeleteLastRoom),
                    RoomsAndDevicesSettingsFragment::onLastRoomAlertDismissed,
                    null,
                    null);
            return;
        }

        Installation i = AgentHolder.INSTANCE.getSession().currentInstallation().getValue();
        if (i != null) {
            // The room is deleted only from the confirm action; if there is no current
            // installation, no dialog appears.
            AlertDialogs.getInstance().show(
                    getString(R.string.Rooms_confirmDeleteTitle),
                    getString(R.string.Rooms_confirmDeleteBody),
                    () -> deleteRoom(i, selectedItem),
                    RoomsAndDevicesSettingsFragment::onDeleteCancelled,
                    null);
        }
    }

    private static void onDeleteCancelled() {

    }

    private static void onLastRoomAlertDismissed() {
    }

    private void deleteRoom(Installation installation, WriteResult selectedItem) {
        // The server delete is by room id; the local list is only changed in onRoomDeleteResult.
        InstallationRequests.deleteRoom(installation, selectedItem.id, success -> onRoomDeleteResult(selectedItem, success));
    }

    /**
     * On success the object is removed from the displayed list (by equals) and the adapter is
     * refreshed; on failure the alert body includes the room's name.
     */
    private void onRoomDeleteResult(WriteResult selectedItem, boolean success) {
        if (success) {
            rooms.remove(selectedItem);
            roomsAdapter.setItems(rooms);
            roomsAdapter.notifyDataSetChanged();
        } else {
            AlertDialogs.getInstance().show(
                    getString(R.string.cant_delete_room_title),
                    getString(R.string.cant_delete_room_body, selectedItem.name.getValue()),
                    RoomsAndDevicesSettingsFragment::onDeleteBlocked,
                    null,
                    null
            );
        }
    }

    private static void onDeleteBlocked() {
    }

    private static void onMaxRoomsAlertDismissed() {

    }

    public static RoomsAndDevicesSettingsFragment newInstance() {
        return new RoomsAndDevicesSettingsFragment();
    }


    /**
     * Every row click toggles selection, whatever the room.
     */
    public void onRoomClick(WriteResult day, View view) {
        toggleSelection(view);
    }

    /**
     * Non-null exactly while the contextual action mode is running; toggleSelection sets it and
     * clearSelection resets it.
     */
    private ActionMode actionMode;

    /**
     * The first call starts action mode and hides the add button; if the adapter then reports no
     * selected items, everything is reset through clearSelection, otherwise the title shows the
     * count, e.g. two selected rooms format 2 into android_action_mode_selected.
     */
    public void toggleSelection(View v) {

        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);

            addRoomsAndDevicesSettingsButton.setVisibility(View.GONE);
        }

        if (roomsAdapter.getSelectedItems().size() == 0) {
            clearSelection();
            return;
        }
        actionMode.setTitle(getString(R.string.android_action_mode_selected, roomsAdapter.getSelectedItems().size()));
        if (v != null) {
            v.setSelected(true);
        }
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        // Inflates the delete menu and tints its first item's icon with the accent colour.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Inflate menu item
            mode.getMenuInflater().inflate(R.menu.action_mode_delete_row_menu, menu);

            // Override icon color to default accent color
            DrawableTinter.tint(getContext(), menu.getItem(0).getIcon(), R.color.colorAccent);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            // Handle menu item click
            if (item.getItemId() == R.id.menu_item_delete) {

                // Each selected room gets its own confirmation dialog, except when every room is
                // selected: then the last one in selection order gets the last-room alert, so one
                // remains; e.g. with three rooms all selected, the first two are confirmed and the
                // third is refused.
                for (int i = 0; i < roomsAdapter.getSelectedItems().size(); i++) {

                    WriteResult currentSelection = roomsAdapter.getSelectedItems().get(i);

                    if (roomsAdapter.getSelectedItems().size() == rooms.size() && i == roomsAdapter.getSelectedItems().size() - 1) {
                        AlertDialogs.getInstance().show(
                                getResources().getString(R.string._errorAlertTitle),
                                getResources().getString(R.string.Rooms_cantDeleteLastRoom),
                                this::doNothing,
                                null,
                                null);
                    } else {
                        confirmDeleteRoom(currentSelection);
                    }
                }

                // Selection is cleared right away; each pending confirmation already holds its own
                // room reference.
                clearSelection();
            }

            // Returning true marks any clicked item as handled.
            return true;
        }

        private void doNothing() {

        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearSelection();
        }
    };

    /**
     * Ends the action mode, resets the adapter to an empty selection and redraws; the add button
     * is only shown again when the view still exists.
     */
    public void clearSelection() {
        if (actionMode != null) {
            actionMode.finish();
        }

        actionMode = null;
        roomsAdapter.setSelectedItems(new ArrayList<>());
        roomsAdapter.notifyDataSetChanged();
        if (getView() != null) {
            addRoomsAndDevicesSettingsButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a successful reply sets settingsSynced to true.
     */
    private static void setPendingFlag(Installation installation, boolean success, String s, Language language, Country country, TimeZone timeZone, Boolean aBoolean, Boolean aBoolean2) {
        // A failed reply leaves settingsSynced unchanged, and the echoed settings values are not
        // read.
        if (success) {
            installation.model().settingsSynced().call(true);
        }

    }
}
