/*
 * Runs the firmware update screen for the current gateway. onCreateView fills a list of queued
 * updates, picks the introduction text and registers a progress callback on the gateway's update
 * delegate. The start button then starts the update, or stops it if one is running.
 * updateControlStates reads the delegate's running state to set the running flag, the button label
 * and the keep-screen-on window flag, and it is called after every change of state. onPause stops
 * any running update and detaches the callback, and onResume reattaches the stored callback, so
 * the delegate reports to the fragment only while it is resumed. A connection-status subscription
 * sends the user back as soon as the gateway leaves the CONNECTED state.
 */
package com.zenberel.connectcontrol.ui.settings.software_upgrade

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.network.GatewayConnection
import com.minelix.connectcommon.utils.LocalizedString
import com.zenberel.connectcontrol.MainActivity
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.alert.AlertFactory
import com.zenberel.connectcontrol.databinding.FragmentBtleFirmwareUpgradeBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.common.BasePageFragment
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils
import com.zenberel.connectcontrol.utils.StringResolver
import rx.subscriptions.CompositeSubscription

class BTLEFirmwareUpgradeFragment : BasePageFragment() {
    var gateway: Gateway? = null
    var binding: FragmentBtleFirmwareUpgradeBinding? = null
    /**
     * Set by newInstance before the fragment is shown; it selects both the introduction text and
     * where the title comes from.
     */
    var forcedUpdate = false
    /**
     * Holds the connection-status subscription, which is cleared on each gateway change, on the
     * first disconnect and in onDestroy.
     */
    protected val gatewaySubscriptionBag = CompositeSubscription()
    /**
     * Kept so that onResume can reattach the same callback after onPause has set the delegate's
     * callback to null.
     */
    private var updateProgressCallback: Gateway.IBTLEFwUpdateDelegate.UpdateProgressCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentBtleFirmwareUpgradeBinding.inflate(inflater, container, false)
        val model = Model.getInstance()
        // Reads the gateway from the model, not from the gateway field, which is only set through
        // currentGatewayChanged.
        val gateway = Model.getInstance()?.currentGateway?.value
        val binding = binding
        val application = model?.application

        // No view is returned if the model, gateway, application or binding is missing.
        if (model == null || gateway == null || application == null || binding == null) return null

        val updateQueue = gateway.btleFwUpdateDelegate.updateQueue()
        val firmwareInstanceInfo = gateway.btleFwUpdateDelegate.firmwareInstanceInformation()
        binding.instanceInformationRecyclerView.adapter = InstanceInformationRecyclerViewAdapter(updateQueue, firmwareInstanceInfo, application)
        binding.instanceInformationRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // True only when at least one update is queued; an empty queue gives false.
        binding.updatesAvailable = gateway.btleFwUpdateDelegate.updateQueue().size > 0

        if (forcedUpdate) {
            context?.getString(R.string.FirmwareUpgrade_introductionSectionTextForcedUpdate)
                ?.let {
                    // The forced-update text is a format string whose placeholder receives the
                    // solution name.
                    binding.introductionText = String.format(it, DeviceNameUtils.getSolutionName(this.context))
                }
        } else {
            binding.introductionText = context?.getString(R.string.dg2_6d_MR8_text)
        }

        // Sets the initial button label and screen flag before any progress is reported.
        updateControlStates()
        updateProgressCallback = object : Gateway.IBTLEFwUpdateDelegate.UpdateProgressCallback {
            override fun updateState(updateRunning: Boolean, progress: Int) {
                binding.updateProgress = progress
                updateControlStates()
            }

            override fun updateFinished(success: Boolean) {
                if (success) {
                    // Sets the bar to 100 explicitly, since the last reported progress may be
                    // lower.
                    binding.updateProgress = 100

                    gateway?.let {
                        // Emits false only when the forced-update flag is currently true.
                        if (it.forcedUpdateNeeded.value)
                            it.forcedUpdateNeeded.call(false)
                    }
                    updateControlStates()

                    // Casts the host to MainActivity, then shows the tab bar again and switches to
                    // the Home tab after a successful update.
                    val activity = activity as MainActivity
                    activity.tabbarHidden(false)
                    activity.selectTab(MainActivity.HomeTabs.Home, true, true)
                } else {
                    AlertFactory.getInstance().showAlert(
                        StringResolver.getString(
                            LocalizedString("Notifications.btleFirmwareUpgradeFailedTitle"),
                            baseTabFragment?.context
                        ),
                        String.format(
                            StringResolver.getString(
                                LocalizedString("Notifications.btleFirmwareUpgradeFailedBody"),
                                baseTabFragment?.context
                            ),
                            DeviceNameUtils.getSolutionName(baseTabFragment?.context)
                        ),
                        {},
                        null,
                        null
                    );
                }
                // Runs on both success and failure, so the screen may sleep again once the update
                // has ended.
                activity?.window?.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }

            override fun connectionFailed() {
            }
        }
        // From here on, the delegate reports progress and completion to this fragment until
        // onPause detaches it.
        gateway.btleFwUpdateDelegate.setUpdateProgressCallback(updateProgressCallback)

        binding.startUpdateButton.setOnClickListener {
            this.startUpdateClicked()
        }

        return binding.root
    }

    /**
     * Reads the running state from the delegate on every call instead of caching it. While an
     * update runs, the button offers Stop and the screen is kept on; otherwise it offers Start and
     * the flag is cleared.
     */
    fun updateControlStates() {
        val binding = binding
        val gateway = Model.getInstance()?.currentGateway?.value

        if (binding == null || gateway == null) return

        if (gateway.btleFwUpdateDelegate.isUpdateRunning()) {
            binding.updateRunning = true
            binding.updateButtonText = requireContext().getString(R.string.BTLEUpdate_UpdateButton_StopUpdate)
            activity?.window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }

        } else {
            binding.updateRunning = false
            binding.updateButtonText = requireContext().getString(R.string.BTLEUpdate_UpdateButton_StartUpdate)
            activity?.window?.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    private fun startUpdateClicked() {
        // The same button stops a running update or starts a new one, and the labels are refreshed
        // straight after either call.
        gateway!!.let {
            if (it.btleFwUpdateDelegate.isUpdateRunning())
                it.btleFwUpdateDelegate.stopFirmwareUpdate()
            else
                it.btleFwUpdateDelegate.startFirmwareUpdate()

            updateControlStates()
        }
    }

    override fun clearBinding() {
        this.binding = null
    }

    override fun currentGatewayChanged(gateway: Gateway?) {
        this.gateway = gateway
        updateUIBinding(gateway)
    }

    private fun updateUIBinding(gateway: Gateway?) {
        // Drops the previous gateway's subscription before subscribing to the new one; a null
        // gateway leaves no subscription at all.
        gatewaySubscriptionBag.clear()
        gateway?.let { gw ->
            gatewaySubscriptionBag.add(
                gw.connection.status.subscribe { status ->
                    if (status != GatewayConnection.Status.CONNECTED) {
                        // Unsubscribes at the first status other than CONNECTED, so the back
                        // navigation below happens only once.
                        gatewaySubscriptionBag.clear()
                        val activity = activity
                        // Skips navigation when the fragment is detached, has no context or its
                        // activity is finishing.
                        if (activity == null || !isAdded || context == null || activity.isFinishing) return@subscribe

                        activity.window?.apply {
                            clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }

                        baseFragmentGoBack()
                    }
                }
            )
        }
    }

    override fun getTitle(context: Context?): String {
        // In forced mode the title is the current gateway's site name, and every link in that
        // chain must be non-null. Otherwise it is a fixed string, or empty when there is no
        // context.
        return if (forcedUpdate) Model.getInstance()!!.currentGateway.value!!.model.siteName.value!!
        else context?.getString(R.string.LwZ_rw_tLW_text) ?: ""
    }

    override fun onPause() {
        super.onPause()

        gateway?.apply {
            // Leaving the screen stops the update and detaches the callback, so no progress
            // reaches a paused view.
            btleFwUpdateDelegate.stopFirmwareUpdate()
            btleFwUpdateDelegate.setUpdateProgressCallback(null)

            activity?.window?.apply {
                clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reattaches only if onCreateView has already built the callback.
        updateProgressCallback?.let { callback ->
            Model.getInstance()?.currentGateway?.value?.btleFwUpdateDelegate?.setUpdateProgressCallback(callback)
        }
        updateControlStates()
    }

    override fun onDestroy() {
        // Releases the connection-status subscription before the fragment is destroyed.
        gatewaySubscriptionBag.clear()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(forceUpdate: Boolean): BasePageFragment = BTLEFirmwareUpgradeFragment().apply {
            // Set on the new instance before it is returned, so onCreateView and getTitle both see
            // it.
            forcedUpdate = forceUpdate
        }
    }
}
