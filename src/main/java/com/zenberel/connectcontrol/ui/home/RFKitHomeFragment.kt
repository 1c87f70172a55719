/*
 * Runs the home screen for an RF kit gateway, showing room temperature, run mode, home/away state,
 * an open-window notice and a timed heating boost. When the current gateway changes, subscriptions
 * to the model's rooms, runstate and the room's open-window flag update the views on the main
 * thread. The runstate path ends in updateFunctionState, which a handler also calls every three
 * seconds. User actions (home/away pick, boost tap, boost duration, open-window reset) change the
 * local model first, send a request through the Agent, Site or Device operations, and restore the
 * earlier value on failure. Subscriptions are kept in rfKitSubscriptionBag, which is cleared on
 * pause and on every gateway change.
 */
package com.zenberel.connectcontrol.ui.home

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.enums.FunctionMode
import com.minelix.connectcommon.model.agent.enums.HomeAway
import com.minelix.connectcommon.model.agent.enums.RoomFunction
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.model.agent.enums.TempMode
import com.minelix.connectcommon.requests.AgentOperations
import com.minelix.connectcommon.requests.DeviceOperations
import com.minelix.connectcommon.requests.SiteOperations
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.FragmentHomeRfkitBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.ui.utils.DateUtil
import com.zenberel.connectcontrol.ui.utils.LocaleUnitString
import com.zenberel.connectcontrol.utils.T400TimeRanges
import org.javatuples.Pair
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import rx.subscriptions.SerialSubscription
import java.util.Date
import kotlin.math.ceil

class RFKitHomeFragment : BaseHomeFragment() {
    /**
     * Nullable backing field that clearBinding sets to null; the binding getter throws while it is
     * null, so the async callbacks below check _binding before touching views.
     */
    private var _binding: FragmentHomeRfkitBinding? = null
    private val binding get() = _binding!!
    /**
     * Holds every subscription tied to the current gateway; it is cleared in onPause and at the
     * start of currentGatewayChanged, so streams from a previous gateway stop updating this
     * screen.
     */
    val rfKitSubscriptionBag = CompositeSubscription()
    /**
     * The repeating refresh re-posts itself through this field, so setting it to null in
     * onDestroyView ends the loop even if a run is already executing.
     */
    private var handler: Handler? = null
    /**
     * Time of the last boost-duration request; updateBoosterSpinner skips unforced rebuilds for 10
     * seconds after it, so the spinner is not reset to the stored end date while the request is
     * still outstanding.
     */
    private var lastBoostChange: Date? = null
    /**
     * Minute values currently shown by the boost spinner; the value-changed listener indexes into
     * this list to turn a spinner position into minutes.
     */
    private var currentSpinnerOptions = arrayListOf<Int>()
    /**
     * When true, the next onItemSelected call only resets the flag, so programmatic selections
     * never reach spinnerItemSelected.
     */
    private var ignoreStateSpinnerEvent: Boolean = false

    override fun onPause() {
        super.onPause()
        rfKitSubscriptionBag.clear()
        binding.boostHeatingFunctionSpinner.forceDelayedChangedCallback()
    }

    override fun onDestroyView() {
        // Passing null removes both the repeating runnable and the one-shot 100 ms refresh.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeRfkitBinding.inflate(inflater, container, false)
        binding.context = context
        // Hands the shared mode, plan and timeline views to the base class so its plan logic draws
        // into this layout.
        super.setViews(
            binding.modeValue, binding.planValue,
            binding.arrowNowImageView, binding.arrowNowTextView, binding.timelineBar,
            binding.weekDayPlansView, binding.planText
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Refreshes the function state every 3 seconds
        val stateChangeRunnable = object : Runnable {
            // Re-posts through the handler field rather than stateHandler, which lets
            // onDestroyView stop the loop.
            override fun run() {
                updateFunctionState()
                handler?.postDelayed(this, 3000)
            }
        }
        val stateHandler = Handler(Looper.getMainLooper())
        // The first repeating refresh comes after 3 seconds, so a separate one-shot post at 100 ms
        // shows the state shortly after the view is created.
        stateHandler.postDelayed(stateChangeRunnable, 3000)
        stateHandler.postDelayed({
            updateFunctionState()
        }, 100)
        handler = stateHandler

        binding.boostHeatingFunction.setOnClickListener {
            boostHeatingFunction()
        }

        binding.openWindowIcon.setOnClickListener {
            openWindowClicked()
        }

        ArrayAdapter.createFromResource(
            view.context, R.array.homeAwaySpinnerArray, R.layout.item_state_spinner
        ).also { adapter ->
            ignoreStateSpinnerEvent = true
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // The flag is set before the adapter is attached because the first selection event
            // after attaching (position 0) is not a user choice; that first event only clears the
            // flag.
            binding.homeAwaySpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Positions are read as HomeAway ordinals in spinnerItemSelected, so the
                        // order of homeAwaySpinnerArray has to match the enum order.
                        if (!ignoreStateSpinnerEvent) {
                            spinnerItemSelected(position)
                        } else {
                            ignoreStateSpinnerEvent = false
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            binding.homeAwaySpinner.adapter = adapter
        }

        // The base class is set up only after the handler and listeners exist.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setDayplanVisibility(visibility: Int) {
        // Data-binding variable that mirrors the visibility the base class applies to the day
        // plan.
        binding.dayplanVisible = visibility == View.VISIBLE
        super.setDayplanVisibility(visibility)
    }

    override fun currentGatewayChanged(gateway: Gateway?) {
        super.currentGatewayChanged(gateway)
        rfKitSubscriptionBag.clear()
        if (gateway != null) {
            // The lite IHD variant shows the second home/away image and hides the first; every
            // other gateway type does the reverse.
            if (gateway.gatewayType == Gateway.GatewayType.RF_KIT_LITE_IHD) {

                binding.homeAwayImageview.visibility = View.GONE
                binding.homeAwayImageview2.visibility = View.VISIBLE
            } else {
                binding.homeAwayImageview.visibility = View.VISIBLE
                binding.homeAwayImageview2.visibility = View.GONE
            }
            // Each rooms emission replaces the combined runstate stream held here, so at most one
            // such stream is active at a time.
            val runstateSubscription = SerialSubscription()
            rfKitSubscriptionBag.add(runstateSubscription)
            rfKitSubscriptionBag.add(gateway.model.rooms.observable.observeOn(AndroidSchedulers.mainThread()).subscribe {
                // Rooms emissions arriving while the gateway has no RF kit room leave any earlier
                // stream in place.
                if (gateway.rfKitRoom != null) {
                    runstateSubscription.set(
                        Observable.combineLatest(
                            gateway.model.runstate.asObservable(),
                            gateway.rfKitRoom!!.openWindowDetected.asObservable()
                        ) { runstate, openWindowDetected ->
                            Pair(runstate, openWindowDetected)
                        }
                            .observeOn(AndroidSchedulers.mainThread()).subscribe { pair ->
                                val runState = pair.value0
                                val openWindowDetected = pair.value1
                                if (runState != null) {
                                    if (_binding != null) {
                                        // The top bar disappears in Antifreeze or Off mode, or
                                        // while an open window is detected.
                                        binding.topBar.visibility =
                                            if (runState!!.runMode == RunMode.Antifreeze ||
                                                runState.runMode == RunMode.Off ||
                                                openWindowDetected){
                                                View.GONE} else {
                                                View.VISIBLE
                                            }
                                        // The function area also hides when the first room's
                                        // openWindowDetected value is anything but false.
                                        // INVISIBLE keeps its layout space.
                                        binding.functionWrapper.visibility =
                                            if (openWindowDetected || (gateway.model.rooms.size > 0 &&
                                                        gateway.model.rooms[0].openWindowDetected.value != false)) {
                                                View.INVISIBLE
                                            } else {
                                                View.VISIBLE
                                            }
                                        // The home/away spinner follows the same conditions as the
                                        // top bar, but it keeps its space so the text shown by
                                        // updateFunctionState can take its place.
                                        binding.homeAwaySpinner.visibility =
                                            if (runState.runMode == RunMode.Antifreeze ||
                                                runState.runMode == RunMode.Off ||
                                                openWindowDetected){
                                                View.INVISIBLE}
                                            else {
                                                View.VISIBLE
                                            }
                                        // Maps the current temp mode to Home or Away;
                                        // setHomeAwaySpinnerSelection moves the spinner only when
                                        // the position differs.
                                        setHomeAwaySpinnerSelection(
                                            tempModeToHomeAway(runState.currentTempMode(gateway))
                                        )
                                        updateFunctionState()
                                    }
                                }
                            }
                    )
                }
            })
            // Separate serial slot so each rooms emission replaces the previous temperature
            // stream.
            val temperatureSubscription = SerialSubscription()
            rfKitSubscriptionBag.add(temperatureSubscription)
            rfKitSubscriptionBag.add(gateway.model.rooms.observable.subscribe {
                gateway.rfKitRoom?.let { rfKitRoom ->
                    temperatureSubscription.set(rfKitRoom.measuredTemperature.observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // The measured value is in tenths of a degree: 215 gives 21.5, which
                            // is then localized. A null value or a detached fragment gives "-".
                            if (context != null && it != null) {
                                LocaleUnitString.getLocalizedTemperature(
                                    requireContext(),
                                    it / 10.0
                                )
                            } else {
                                "-"
                            }
                        }.subscribe { roomTemp ->
                            binding.currentTemperature.text = roomTemp
                        })
                }
            })
        }
    }

    /**
     * ModeHomeAwake and ModeHomeAsleep map to Home, and every other mode, ModeAway included, maps
     * to Away.
     */
    fun tempModeToHomeAway(tempMode: TempMode): HomeAway {
        return if (tempMode == TempMode.ModeHomeAwake || tempMode == TempMode.ModeHomeAsleep) HomeAway.Home else HomeAway.Away
    }

    /**
     * Handles a user pick from the home/away spinner by updating the runstate locally first, then
     * sending it to the agent.
     */
    fun spinnerItemSelected(position: Int) {
        val gateway = Model.getInstance()?.currentGateway?.value
        // The spinner position is used as the HomeAway ordinal, so position 0 is the first enum
        // value.
        val homeAway = HomeAway.values()[position]
        gateway?.model?.runstate?.value?.let {
            val oldHomeAway = tempModeToHomeAway(it.currentTempMode(gateway))
            val oldRunstate = it.currentTempMode(gateway)
            // Only ModeHomeAwake and ModeAway are swapped for each other; the local tempMode of
            // any other mode stays as it was.
            when (it.currentTempMode(gateway)) {
                TempMode.ModeHomeAwake -> {
                    it.tempMode = TempMode.ModeAway
                }
                TempMode.ModeAway -> {
                    it.tempMode = TempMode.ModeHomeAwake
                }
                else -> {
                    // do nothing
                }
            }

            // Re-emits the changed runstate on this fragment's gateway so observers, including the
            // runstate subscription above, redraw at once.
            this.gateway?.model?.runstate?.call(it)

            // A request is sent only when the picked value differs from the state that held before
            // the local change, so re-selecting the current value costs nothing.
            if (homeAway != oldHomeAway) {
                gateway?.let { gateway ->
                    AgentOperations.setRunstate(gateway, it.runMode, homeAway, null, null) {
                        success, _, _ ->
                        if (success) {
                            // On success the current runstate is emitted again. On failure the
                            // saved temp mode is restored and emitted, rolling back the optimistic
                            // change.
                            gateway.model.runstate.value?.run {
                                gateway.model.runstate.call(this)
                            }
                        } else {
                            it.tempMode = oldRunstate
                            this.gateway?.model?.runstate?.call(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Selecting from code sets ignoreStateSpinnerEvent first, so the resulting onItemSelected does
     * not send a request.
     */
    fun setHomeAwaySpinnerSelection(homeAway: HomeAway) {
        val position = homeAway.ordinal
        if (position != binding.homeAwaySpinner.selectedItemPosition) {
            ignoreStateSpinnerEvent = true
            binding.homeAwaySpinner.setSelection(position, false)
        }
    }

    /**
     * Toggles the boost. It counts as on only while its end date is in the future; for example, an
     * end date five minutes ahead turns it off, and a null or past date starts it.
     */
    private fun boostHeatingFunction() {
        gateway?.rfKitRoom?.let { room ->
            room.getRFKitDevice(gateway)?.let {
                val isOn = room.temperatureBoosterFunctionEndDate.value?.let { endDate ->
                    Date().time < endDate.time
                } ?: false
                val endDate = room.temperatureBoosterFunctionEndDate.value
                if (isOn) {
                    // The end date is cleared locally before the request, and the saved endDate is
                    // restored if the request fails.
                    room.temperatureBoosterFunctionEndDate.call(null)

                    SiteOperations.setRoomFunctionMode(
                        gateway, room, RoomFunction.TemperatureBooster, false,
                        null
                    ) { success ->
                        if (!success) {
                            room.temperatureBoosterFunctionEndDate.call(endDate)
                            updateFunctionState()
                        }
                    }
                } else {
                    // Starts the boost with the room's configured duration in minutes.
                    setBoostDuration(room.temperatureBoosterFunctionDurationMin.value.toInt())
                }
            }
        }
    }

    /**
     * Sends a boost with the given minutes. lastBoostChange is recorded first, so periodic
     * refreshes do not rebuild the spinner while the request is in flight.
     */
    private fun setBoostDuration(duration: Int) {
        gateway?.let { gateway ->
            gateway.rfKitRoom?.let { room ->
                lastBoostChange = Date()
                SiteOperations.setRoomFunctionMode(
                    gateway, room, RoomFunction.TemperatureBooster, true, duration,
                ) {
                    // The callback ignores the result, refreshes the state, and forces a spinner
                    // rebuild when the stored end date is still in the future.
                    updateFunctionState()
                    room.temperatureBoosterFunctionEndDate.value?.let { endDate ->
                        if (endDate.after(Date())) {
                            updateBoosterSpinner(endDate, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Redraws the boost, open-window and run-mode views from the current model. It is a no-op
     * while the fragment has no context, activity, gateway or binding, so both the timer and async
     * callbacks may call it at any time.
     */
    fun updateFunctionState() {
        if (context == null) return
        if (gateway == null || activity == null || _binding == null) {
            return
        }

        val room = gateway?.rfKitRoom

        if (room != null && room.temperatureBoosterFunctionEnabled.value == true) {
            // If no RF kit device is found, the boost controls keep whatever visibility they
            // already had.
            room.getRFKitDevice(gateway)?.let {
                binding.boostHeatingFunction.visibility = View.VISIBLE
                binding.boostHeatingFunctionLabel.visibility = View.VISIBLE

                val endDate = room.temperatureBoosterFunctionEndDate.value
                // The boost is active only while its end date is still ahead; active shows the
                // spinner with the active icon and red label, otherwise the normal icon, black
                // label and a hidden spinner.
                if (endDate != null && DateUtil.timeIntervalSinceNow(endDate) > 0) {
                    updateBoosterSpinner(endDate)
                    binding.boostHeatingFunction.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_func_warm_towel_act
                        )
                    )
                    binding.boostHeatingFunctionLabel.setTextColor(
                        ResourcesCompat.getColor(
                            requireContext().resources,
                            R.color.redColor,
                            null
                        )
                    )
                } else {
                    binding.boostHeatingFunction.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_func_warm_towel_nor
                        )
                    )
                    binding.boostHeatingFunctionLabel.setTextColor(Color.BLACK)
                    binding.boostHeatingFunctionSpinner.visibility = View.INVISIBLE
                }
            }
        } else {
            binding.boostHeatingFunction.visibility = View.INVISIBLE
            binding.boostHeatingFunctionLabel.visibility = View.INVISIBLE
            binding.boostHeatingFunctionSpinner.visibility = View.INVISIBLE
        }

        // The open-window notice is shown only when the room exists and its flag is true.
        if (room?.openWindowDetected != null) {
            if (room.openWindowDetected.value) {
                binding.openWindowLayout.visibility = View.VISIBLE
            } else {
                binding.openWindowLayout.visibility = View.GONE
            }
        } else {
            binding.openWindowLayout.visibility = View.GONE
        }
        // In Off or Antifreeze mode, where the runstate subscription hides the home/away spinner,
        // the localized run-mode description is shown in its place.
        if (gateway?.model?.runstate?.value != null && (gateway?.model?.runstate?.value!!.runMode == RunMode.Off ||
                    gateway?.model?.runstate?.value!!.runMode == RunMode.Antifreeze)) {
            binding.homeAwayTextView.text = gateway!!.platformDelegate.getLocalizedString(
                gateway?.model?.runstate?.value!!.runMode.getDescription(gateway))
            binding.homeAwayTextView.visibility = View.VISIBLE
        } else {
            binding.homeAwayTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Rebuilds the boost spinner around the remaining minutes. The remainder is rounded up, so
     * 90,500 ms left gives 1.51 and then 2 minutes.
     */
    private fun updateBoosterSpinner(endDate: Date, forceUpdate: Boolean = false) {
        val minutes =
            ceil((DateUtil.timeIntervalSinceNow(endDate).toFloat() / 1000 / 60).toFloat()).toInt()
        val set = FunctionMode.TemperatureBoost
        // The upper index for the configured TemperatureBoost steps, one less than their count.
        val indexCount = (T400TimeRanges.numberOfItemsFor(
            set,
            gateway
        )) - 1

        val temperatureOptions = arrayListOf<Int>()
        for (i in 0..indexCount) {
            temperatureOptions.add(
                T400TimeRanges.valueForIndex(
                    set,
                    i,
                    gateway
                )
            )
        }

        // Insert the remaining minutes into the sorted options if not already present
        for (i in 0..temperatureOptions.size - 1) {
            // Example: with options 15, 30, 60, a remainder of 22 becomes 15, 22, 30, 60, and 75
            // is appended at the end. An empty option list leaves the loop without running.
            if (minutes == temperatureOptions[i]) {
                break
            } else if (minutes < temperatureOptions[i]) {
                temperatureOptions.add(i, minutes)
                break
            } else if (i == temperatureOptions.size - 1) {
                temperatureOptions.add(minutes)
            }
        }

        // The option list is built before this check, but nothing is applied once the view is
        // gone.
        if (_binding == null) {
            return
        }

        var valuesEqual = false
        // An unforced rebuild is skipped when the visible spinner already shows the same options
        // and value, or while the user is changing it.
        if (temperatureOptions == currentSpinnerOptions) {
            if (binding.boostHeatingFunctionSpinner.value == minutes) {
                valuesEqual = true
            }
        }
        if ((valuesEqual || binding.boostHeatingFunctionSpinner.valueChanging) && binding.boostHeatingFunctionSpinner.visibility == View.VISIBLE && !forceUpdate) {
            return
        }

        lastBoostChange?.let {
            // Within 10 seconds of a duration request, only forced calls (those from
            // setBoostDuration's callback) rebuild the spinner.
            if (Date().time - it.time < 10000 && !forceUpdate) {
                return
            }
        }

        binding.boostHeatingFunctionSpinner.also {
            val activeValue = 0
            it.minValue = activeValue
            it.displayedValues = null
            it.maxValue = temperatureOptions.size - 1
            it.displayedValues = temperatureOptions.map { minutes ->
                if (minutes <= 0) {
                    getString(R.string.Format_timerRemainingSmallerOne, minutes)
                } else {
                    getString(R.string.Format_timerRemaining, minutes)
                }
            }.toTypedArray()
            // Looks up currentSpinnerOptions when it fires, and that list is replaced with
            // temperatureOptions at the end of this method, so the index matches the labels set
            // here.
            it.setOnValueChangedListener(3000) { _, _, newVal ->
                setBoostDuration(
                    currentSpinnerOptions[newVal]
                )
            }
            // The remaining minutes were inserted above, so normally their index is selected;
            // index 0 is the fallback.
            it.value = if (temperatureOptions.contains(minutes)) {
                temperatureOptions.indexOf(minutes)
            } else {
                activeValue
            }
            it.visibility = View.VISIBLE
            it.invalidate()
        }

        currentSpinnerOptions = temperatureOptions
    }

    /**
     * Asks for confirmation before resetting the open-window state. OK sends the room value
     * request, and Cancel does nothing.
     */
    private fun openWindowClicked() {
        gateway?.let { gateway ->
            gateway.rfKitRoom?.let { room ->
                context?.let {
                    val builder = AlertDialog.Builder(requireContext())
                    builder
                        .setMessage(getString(R.string.Temperatures_openWindowReset))
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            DeviceOperations.setRoomValue(
                                this@RFKitHomeFragment.gateway,
                                room,
                                null,
                                false,
                                null,
                                false,
                                false,
                                null,
                                null,
                                null
                            ) { success ->
                                if (!success) {
                                    // The failure dialog is shown only if the fragment still has a
                                    // context when the callback arrives.
                                    context?.let { ctx ->
                                    val builder =
                                        AlertDialog.Builder(ctx)
                                    builder.setMessage(
                                        ctx.getString(
                                            R.string.Temperatures_openWindowResetFailed
                                        )
                                    )
                                        .show()
                                    }
                                } else {
                                    // Only after a successful request is the local flag cleared
                                    // and the view refreshed.
                                    room.openWindowDetected.call(false)
                                    updateFunctionState()
                                }
                            }
                        }
                        .setNegativeButton(android.R.string.cancel) { _, _ -> }
                        .setCancelable(true)
                        .show()
                }
            }
        }
    }

    /**
     * After this, the _binding checks in async callbacks return early instead of throwing.
     */
    override fun clearBinding() {
        _binding = null
    }
}
