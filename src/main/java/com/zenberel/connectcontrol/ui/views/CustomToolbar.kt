/*
 * Toolbar that recolours its background and title, and optionally the window's status bar, from
 * colour resources held by CustomToolbarUtils. init runs at construction and again on each attach.
 * It subscribes on the main thread to the gateway's runstate and t400HeatingModeEnabled streams
 * and starts a three-second timer. Both call updateViews, which checks gateway, background and
 * connection state before calling updateToolbar and updateStatusBar. Detaching stops the timer and
 * drops the subscriptions.
 */
package com.zenberel.connectcontrol.ui.views

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.minelix.connectcommon.network.GatewayConnection
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.utils.CustomToolbarUtils
import com.zenberel.connectcontrol.utils.CustomerFeatures
import org.javatuples.Triplet
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class CustomToolbar : Toolbar {
    /**
     * Cleared rather than unsubscribed, so the same bag can accept new subscriptions when init
     * runs again after a detach.
     */
    private val subscriptionBag: CompositeSubscription = CompositeSubscription()
    private var window: Window? = null
    private var timerHandler: Handler? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    fun init() {
        if (isInEditMode) {
            return
        }
        // Drops subscriptions from an earlier call, so running init from the constructor and again
        // on attach does not subscribe twice.
        subscriptionBag.clear()
        val model = Model.Static.getInstance()
        // The gateway is read once here; if currentGateway later changes, the streams stay bound
        // to this one until init runs again.
        val value = model?.currentGateway?.value
        if (value != null) {
            val runstateObservable = value.model.runstate.observeOn(AndroidSchedulers.mainThread())
            subscriptionBag.add(runstateObservable.subscribe { updateViews() })
            val heatingObservable =
                value.model.t400HeatingModeEnabled.observeOn(AndroidSchedulers.mainThread())
            subscriptionBag.add(heatingObservable.subscribe() { updateViews() })
        }
        setTimer()
    }

    // Refreshes the toolbar colours every 3 seconds.
    private fun setTimer() {
        // Stops the loop of any previous handler so only one refresh loop runs at a time.
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler = Handler()

        val timerRunnable: Runnable = object : Runnable {
            override fun run() {
                updateViews()
                // Reposts itself, so the loop continues until onDetachedFromWindow removes the
                // handler's callbacks.
                timerHandler?.postDelayed(this, 3000)
            }
        }
        timerHandler?.postDelayed(timerRunnable, 3000)
    }

    private fun updateViews() {
        val model = Model.Static.getInstance()
        val value = model?.currentGateway?.value
        val backgroundModel = Model.Static.getInstance()
        // Colours stay as they are when there is no gateway, the app is in the background or the
        // gateway is disconnected.
        if (value == null || backgroundModel == null || backgroundModel.isInBackground.value!! || !value.isConnected()) {
            return
        }

        updateToolbar()

        if (CustomerFeatures.useColoredNavigationBar()) {
            updateStatusBar();
        }
    }

    private fun updateStatusBar() {
        window?.apply {
            statusBarColor = ContextCompat.getColor(
                this@CustomToolbar.context,
                CustomToolbarUtils.getInstance().statusBarColor!!
            )
            val value = Model.Static.getInstance()?.currentGateway?.value
            value?.apply {
                if (isConnected()) {
                    decorView.systemUiVisibility = 0
                }
            }
        }
    }

    private fun updateToolbar() {
        Model.Static.getInstance()?.apply {
            val gateway = currentGateway.value
            gateway?.apply {
                if (!isInBackground.value!! && connection.status
                        .value == GatewayConnection.Status.CONNECTED
                ) {
                    val values = CustomToolbarUtils.getInstance().toolbarValues
                    // A pending forced update leaves the colours unchanged.
                    if (forcedUpdateNeeded.value != null && forcedUpdateNeeded.value == true) {
                        return
                    }

                    setViewsWithColor(values)
                    return
                }
            }
            // When the gateway is missing, in the background or not connected, the stored
            // lastToolbarColors are applied instead.
            lastToolbarColors?.apply {
                setViewsWithColor(this)
            }
        }
    }

    /**
     * value0 is the background colour resource and value1 the title colour resource; value2 is not
     * read, and a null triple or component leaves the toolbar unchanged.
     */
    private fun setViewsWithColor(values: Triplet<Int, Int, Int>?) {
        val backgroundColor = values?.value0
        val textColor = values?.value1
        if (backgroundColor == null || textColor == null) {
            return
        }
        setBackgroundColor(ContextCompat.getColor(context, backgroundColor))
        setTitleTextColor(ContextCompat.getColor(context, textColor))
    }

    /**
     * Required for status bar colouring; while no window is set, updateStatusBar does nothing.
     */
    fun setWindow(window: Window?) {
        this.window = window
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        init()
    }

    override fun onDetachedFromWindow() {
        timerHandler?.removeCallbacksAndMessages(null)
        subscriptionBag.clear()
        super.onDetachedFromWindow()
    }
}
