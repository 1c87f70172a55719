/*
 * Shows the current gateway's rooms in a list where the user can add a room through a name dialog,
 * open a room's details, or long-press rows to enter a multi-select action mode that deletes them.
 * The `rooms` list is shared with the adapter: it is refilled from the gateway's room observable
 * after a gateway change and shrunk after each successful delete, with the adapter told to redraw
 * each time. Selection state lives in `actionMode` and the adapter's `selectedRooms`, and
 * `clearActionMode` resets both together. On resume, model flags set elsewhere can trigger a
 * site-info resend and an automatic jump to one room's details.
 */
package com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.Room
import com.minelix.connectcommon.model.agent.enums.Language
import com.minelix.connectcommon.model.agent.enums.Location
import com.minelix.connectcommon.model.agent.enums.RoomType
import com.minelix.connectcommon.requests.SiteOperations
import com.minelix.connectcommon.utils.TimeZoneUtils
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentRoomsAndDevicesSettingsBinding
import com.zenberel.connectcontrol.extensions.showAlert
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.ui.settings.rooms_and_devices_settings_details.RoomsAndDevicesDetailsSettingsFragment
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration
import com.zenberel.connectcontrol.utils.ColorZehnder
import com.zenberel.connectcontrol.utils.Constants
import java.util.ArrayList
import rx.android.schedulers.AndroidSchedulers

class RoomsAndDevicesSettingsFragment : BasePageFragment() {

    /**
     * Set in onCreateView and nulled in clearBinding, so `binding` throws if read outside that
     * span; code that may run after the view is gone checks `_binding` or `view` instead.
     */
    private var _binding: FragmentRoomsAndDevicesSettingsBinding? = null
    private val binding : FragmentRoomsAndDevicesSettingsBinding
        get() = requireNotNull(_binding)

    private var rooms: ArrayList<Room>? = null
    private var adapter: RoomsSettingsAdapter? = null
    private var actionMode: ActionMode? = null

    /**
     * Drives the contextual delete bar that opens on the first long press and ends through
     * clearActionMode.
     */
    private val mActionModeCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            actionMode.menuInflater.inflate(R.menu.action_mode_delete_row_menu, menu)
            ColorZehnder.getDrawableInColor(context, menu.getItem(0).icon, R.color.colorAccent)
            return true
        }

        // Returning false means the menu built in onCreateActionMode is never rebuilt.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        // Each selected room is passed to deleteRoom except in one case: when every room is
        // selected, the last selected one gets an alert instead. With 3 rooms all selected, the
        // first two go to deleteRoom and the third shows the alert. deleteRoom only removes a room
        // after its async request succeeds, so `rooms` keeps its size while this loop runs.
        override fun onActionItemClicked(actionMode: ActionMode, menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.menu_item_delete) {
                val itemsToDelete = adapter?.selectedRooms ?: arrayListOf()

                for ((index, value) in itemsToDelete.withIndex()) {
                    if (rooms != null && itemsToDelete.size == rooms?.size &&
                        index == itemsToDelete.size - 1) {
                        // This is the last room remaining.
                        showAlert(R.string._errorAlertTitle, R.string.Rooms_cantDeleteLastRoom)
                    } else{
                        deleteRoom(value)
                    }
                }

                // Ends selection mode right after the delete requests are queued, before any of
                // them complete.
                clearActionMode()
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            clearActionMode()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentRoomsAndDevicesSettingsBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)

        // A fresh list for each view; the gateway subscription later fills it in place rather than
        // replacing it.
        rooms = java.util.ArrayList()
        adapter = RoomsSettingsAdapter(context, { room -> goToRoom(room) },
            { room, view -> recyclerViewRowLongPressed(room, view) })
        adapter?.setRooms(rooms)

        binding.roomsAndDevicesSettingsRecyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(
            context,
            androidx.recyclerview.widget.RecyclerView.VERTICAL,
            false)

        binding.roomsAndDevicesSettingsRecyclerView.addItemDecoration(DividerItemDecoration(context, 1))
        binding.roomsAndDevicesSettingsRecyclerView.adapter = adapter

        // The add button starts hidden only when the gateway flag is exactly true; a null feature
        // set leaves it visible.
        if (Model.getInstance()?.currentGateway?.value?.gatewayFeatures?.disableRoomFunctionality == true) {
            binding.addRoomsAndDevicesSettingsButton.visibility = View.GONE
        }

        binding.addRoomsAndDevicesSettingsButton.setOnClickListener {
            addRoomClicked()
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        // The site info is sent again with the gateway's current values. Only when that request
        // succeeds is the gateway marked as configured. It is skipped if the language or
        // location is null.
        if (Model.getInstance()?.currentGateway?.value?.model?.autoOpenRoomSettings?.value == true) {
            val gateway = Model.getInstance()?.currentGateway?.value
            if (gateway != null &&
                gateway.model.siteLanguage.value != null &&
                gateway.model.siteLocation.value != null) {

                // Resends the site info with the gateway's own current values, marking the gateway
                // configured only when the request succeeds.
                SiteOperations.setSiteInfo(
                    gateway,
                    gateway.model.siteName.value.toString(),
                    gateway.model.siteLanguage.value as Language,
                    gateway.model.siteLocation.value as Location,
                    TimeZoneUtils.getTimeZoneForLocation(
                        gateway.model.siteLocation.value as Location),
                    gateway.model.t400HeatingModeEnabled.value
                ) { success, _, _, _, _,_,_ ->
                    if (success) gateway.model.configured.call(true)
                }
            }
        }
        // The auto-open flag is reset here whether or not the site info was sent. A pending
        // details room is cleared before navigating, so it opens once rather than on every resume.
        Model.getInstance()?.currentGateway?.value?.model?.apply {
            autoOpenRoomSettings.call(false)
            if (autoOpenRoomDetailsSettings.value != null) {
                val room = autoOpenRoomDetailsSettings.value as Room
                autoOpenRoomDetailsSettings.call(null)
                goToRoom(room)
            }
        }
    }

    /**
     * Clearing the bag first drops the previous gateway's subscriptions, so only the new gateway
     * feeds the list. Each emission replaces the whole list contents, and errors are ignored.
     */
    override fun currentGatewayChanged(gateway: Gateway?) {
        gatewaySubscriptionBag.clear()
        if (gateway != null) {
            gatewaySubscriptionBag.add(
                gateway.model.rooms.observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            rooms?.clear()
                            rooms?.addAll(it.list)
                            adapter?.setRooms(rooms)
                            adapter?.notifyDataSetChanged()
                        },
                        {}
                    )
            )

            // Opens a pending room's details as soon as a gateway arrives; the flag is not cleared
            // here but in onResume.
            val room = gateway.model.autoOpenRoomDetailsSettings.value
            if (room != null) {
                goToRoom(room)
            }
        }
    }

    /**
     * Leaving the page drops the adapter's subscriptions and any active selection, so selection
     * never survives a pause.
     */
    override fun onPause() {
        super.onPause()
        adapter?.clearSubscriptions()
        clearActionMode()
    }

    override fun getTitle(context: Context?): String? {
        return context?.getString(R.string._8nt_6K_Nxq_text)
    }

    // Private methods -----------------------------------------------------------------------------


    private fun addRoomClicked() {
        // Check the number of rooms, if too many do not continue
        if ((rooms?.size ?: 0) >= Constants.roomsMax) {
            // The limit is inserted into the message body through the format placeholder.
            showAlert(R.string.Rooms_maxRoomsTitle, String.format(resources.getString(R.string.Rooms_maxRoomsBody), Constants.roomsMax))
            return
        }

        // A single-line text field placed inside the name dialog.
        val editTextLayout = LayoutInflater.from(context).inflate(R.layout.dialog_edittext_layout, null)
        val editText = editTextLayout.findViewById<EditText>(R.id.dialog_edittext)
        editText.maxLines = 1
        editText.isSingleLine = true

        androidx.appcompat.app.AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.Rooms_addNewRoomNameTitle))
            .setMessage(getString(R.string.Rooms_addNewRoomNameBody))
            .setView(editTextLayout)
            .setPositiveButton(R.string.android_save) { _, _ ->
                if (editText.text.toString().length < Constants.textSizeMin) {
                    // Length is checked against the bounds in Constants before any request is
                    // sent, and the dialog closes either way.
                    showAlert(R.string._errorAlertTitle, R.string.alert_room_text_too_small)
                } else if (editText.text.toString().length > Constants.textSizeMax) {
                    showAlert(R.string._errorAlertTitle, R.string.alert_room_text_too_large)
                } else {
                    val gateway = Model.getInstance()?.currentGateway?.value
                    if (gateway != null) {
                        val name = editText.text.toString()
                        val room = Room()
                        // A placeholder id set on the local room before it is sent; the room
                        // actually added to the model is the one returned in the request callback.
                        room.id = 255
                        room.roomName.call(name)
                        room.type.call(RoomType.Other)

                        // Names are compared ignoring case, so "Kitchen" is rejected when
                        // "kitchen" already exists.
                        if (rooms?.any { it.roomName.value.equals(name, true) } == true) {
                            showAlert(R.string._errorAlertTitle, R.string.alert_room_name_already_in_use)
                            return@setPositiveButton
                        }

                        // Only a successful request that also returns a room adds it to the
                        // gateway model and opens its details page; a failure shows nothing.
                        SiteOperations.addRoomRequest(gateway, room) { success, room ->
                            if (room != null && success) {
                                gateway.model.rooms.add(room)
                                baseTabFragment?.goTo(RoomsAndDevicesDetailsSettingsFragment.newInstance(room))
                            }
                        }
                    }
                }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
            }
            .create()
            .show()

        // Focuses the field and asks for the soft keyboard 100 ms after the dialog is shown.
        Handler(Looper.getMainLooper()).postDelayed({
            editText.requestFocus()
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }

    /**
     * Taking the row's item click path while in action mode toggles that row's selection instead
     * of navigating.
     */
    private fun goToRoom(room: Room) {
        // Already in action mode, user wants to multiselect. Do it here instead.
        if (actionMode != null) {
            val index = rooms?.indexOf(room) ?: -1
            // The row view is looked up by the room's list index; a row that is off screen or a
            // room not in the list yields null, so only the title and selection check run.
            clickedForActionMode(_binding?.roomsAndDevicesSettingsRecyclerView?.findViewHolderForAdapterPosition(index)?.itemView)
        } else {
            baseTabFragment?.goTo(RoomsAndDevicesDetailsSettingsFragment.newInstance(room))
        }
    }

    /**
     * Asks for confirmation first; the local list changes only when the gateway confirms removal,
     * and a failure shows an alert naming the room.
     */
    private fun deleteRoom(room: Room) {
        // There must always be at least one room present;
        if ((rooms?.size ?: 0) <= 1) {
            showAlert(R.string._errorAlertTitle, R.string.Rooms_cantDeleteLastRoom)
            return
        }

        val gateway = Model.getInstance()?.currentGateway?.value
        if (gateway != null) {
            AlertFactory.getInstance().showAlert(getString(R.string.Rooms_confirmDeleteTitle), getString(R.string.Rooms_confirmDeleteBody), {
                SiteOperations.removeRoomRequest(gateway, room.id) {success ->
                    if (success) {
                        rooms?.remove(room)
                        adapter?.setRooms(rooms)
                        adapter?.notifyDataSetChanged()
                    } else {
                        showAlert(R.string.cant_delete_room_title, getString(R.string.cant_delete_room_body, room.roomName.value))
                    }
                }
            }, {}, null)
        }
    }

    /**
     * The room argument is unused; selection is keyed by the pressed row's view.
     */
    private fun recyclerViewRowLongPressed(room: Room, view: View) {
        clickedForActionMode(view)
    }

    /**
     * Starts action mode on first use and hides the add button while it is open. Once the
     * adapter's selection is empty, the mode ends instead. Otherwise the title shows the selected
     * count, such as 2 for two rows.
     */
    private fun clickedForActionMode(view: View?) {
        if (actionMode == null) {
            if (activity != null) {
                actionMode = (activity as AppCompatActivity?)?.startSupportActionMode(mActionModeCallback)
                binding.addRoomsAndDevicesSettingsButton.visibility = View.GONE
            }
        }

        if (adapter?.selectedRooms?.size == 0) {
            clearActionMode()
            return
        }
        actionMode?.title = getString(R.string.android_action_mode_selected, adapter!!.selectedRooms.size)
        view?.isSelected = true
    }

    /**
     * Also reached from onDestroyActionMode and onPause. The add button returns only while a view
     * exists and the room feature flag is exactly false, so a null feature set keeps it hidden.
     */
    fun clearActionMode() {
        actionMode?.finish()
        actionMode = null
        adapter?.selectedRooms = arrayListOf()
        adapter?.notifyDataSetChanged()
        if (view != null &&
            Model.getInstance()?.currentGateway?.value?.gatewayFeatures?.disableRoomFunctionality == false) {
            binding.addRoomsAndDevicesSettingsButton.visibility = View.VISIBLE
        }
    }

    /**
     * Called by the base class so the binding does not outlive the view.
     */
    override fun clearBinding() {
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            RoomsAndDevicesSettingsFragment()
    }
}
