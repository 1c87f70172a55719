/*
 * A status toolbar view that keeps its colors, icons and status text in step with the model's
 * current gateway. Every refresh goes through updateViews, which runs on each main-thread emission
 * of the gateway's runstate, heating-mode flag and non-null connection status. It also runs on a
 * Handler tick every 3 seconds. Subscriptions and the timer start in init, restart in
 * onAttachedToWindow and stop in onDetachedFromWindow. The host passes its Window through
 * setWindow so the status bar can be colored, and can register changedBackgroundColor to hear when
 * that color changes.
 */
package com.zenberel.connectcontrol.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.drawToBitmap

import com.minelix.connectcommon.Gateway
import com.minelix.connectcommon.model.agent.enums.RunMode
import com.minelix.connectcommon.model.agent.enums.TempMode
import com.zenberel.connectcontrol.R
import com.zenberel.connectcontrol.databinding.ViewStatusToolbarBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.utils.ColorZehnder
import com.zenberel.connectcontrol.utils.CustomToolbarUtils
import com.zenberel.connectcontrol.utils.CustomerFeatures
import com.zenberel.connectcontrol.utils.SiteIcons

import org.javatuples.Triplet

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class CustomStatusToolbar : LinearLayout {
    private lateinit var binding: ViewStatusToolbarBinding
    /**
     * clear() unsubscribes everything but leaves the bag reusable, which lets subscribeToGateway
     * add again after the view is reattached.
     */
    private val subscriptionBag = CompositeSubscription()
    /**
     * Replaced by a new Handler on each setTimer call, and only the latest one is cleared on
     * attach or detach.
     */
    private var timerHandler: Handler? = null

    /**
     * Stays null until setWindow is called, and while it is null updateStatusBar leaves the status
     * bar alone.
     */
    private var window: Window? = null
    private var isHomeFragment = false
    var toolbar: CustomToolbar? = null

    /**
     * As an ARGB int, -1 is opaque white (0xFFFFFFFF), so a first status-bar color of white does
     * not count as a change.
     */
    private var previousBackgroundColor = -1

    /**
     * Called from updateStatusBar only when the resolved status-bar color differs from the
     * previous one.
     */
    var changedBackgroundColor: ChangedToolbarBackgroundColor? = null

    /**
     * Each constructor runs init, so the view is set up the same way whether it is built in code
     * or inflated from XML.
     */
    constructor(context: Context) : super(context){ init() }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){ init() }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){ init() }

    @SuppressLint("CheckResult", "SourceLockedOrientationActivity")
    fun init() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which bind then wraps.
        LayoutInflater.from(context).inflate(R.layout.view_status_toolbar, this)
        binding = ViewStatusToolbarBinding.bind(this)
        toolbar = this.binding.toolbar

        // Clearing first keeps a second init call from stacking duplicate subscriptions.
        subscriptionBag.clear()
        Model.getInstance()?.currentGateway?.value?.let { gateway ->
            subscribeToGateway(gateway)

            if (CustomerFeatures.useColoredNavigationBar()) {
                // This reduces to forcedUpdateNeeded not being true, because null already
                // satisfies the second test. Connected with a pending forced update gives black;
                // every other case gives white.
                val checkNotNullColor: Int = if ((gateway.isConnected && gateway.forcedUpdateNeeded.value == null) || gateway.forcedUpdateNeeded.value != true) R.color.white else android.R.color.black
                // The status text is set to plain white here, not the resolved color.
                binding.statusTextView.setTextColor(Color.WHITE)
                binding.downArrow.setImageDrawable(ColorZehnder.getDrawableInColor(context, ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_down_black_24dp,null), checkNotNullColor))
                binding.powerToggle.setImageDrawable(ColorZehnder.getDrawableInColor(context, ContextCompat.getDrawable(context, R.drawable.ic_power_settings_new_2x), checkNotNullColor))
                binding.helpScreenBarButton.setImageDrawable(ColorZehnder.getDrawableInColor(context, ContextCompat.getDrawable(context, R.drawable.round_help_outline_black_24pt_2x), checkNotNullColor))
                // When siteIconIndex has no value, the icon at index 0 is used.
                binding.siteIcon.setImageDrawable(ColorZehnder.getDrawableInColor(context, SiteIcons.getInstance(context).iconImageAtIndex(gateway.model.siteIconIndex.value ?: 0, true), checkNotNullColor))
                binding.title.setTextColor(ContextCompat.getColor(context, checkNotNullColor))
            }
        }
        // Passing false shows the status row and hides the title, site icon, arrow, power and help
        // buttons.
        setVisibilityForViewsThatBelongToHomeFragment(false)
        setTimer()
    }

    /**
     * Each emission is moved to the main thread before views are touched. Null connection statuses
     * are ignored.
     */
    private fun subscribeToGateway(gateway: Gateway) {
        subscriptionBag.add(gateway.model.runstate.observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateViews()
        })

        subscriptionBag.add(gateway.model.t400HeatingModeEnabled.observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateViews()
        })

        subscriptionBag.add(gateway.connection.status.observeOn(AndroidSchedulers.mainThread()).subscribe {status ->
            if (status != null) {
                updateViews()
            }
        })
    }

    /**
     * init already subscribed and started a timer from the constructor. Clearing both here first
     * avoids duplicate subscriptions and two timer loops.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        subscriptionBag.clear()
        Model.getInstance()?.currentGateway?.value?.let { subscribeToGateway(it) }
        timerHandler?.removeCallbacksAndMessages(null)
        setTimer()
    }

    override fun onDetachedFromWindow() {
        subscriptionBag.clear()
        // Passing null removes every pending callback on this handler, which ends the
        // self-reposting timer.
        timerHandler?.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    private fun setTimer() {
        // A Handler built with no Looper argument uses the calling thread's Looper, which here is
        // the UI thread creating the view.
        timerHandler = Handler()
        val timerRunnable: Runnable = object : Runnable {
            override fun run() {
                updateViews()
                // The runnable reposts itself, so updates repeat every 3000 ms until its callbacks
                // are removed. The first run happens 3000 ms after setTimer.
                timerHandler?.postDelayed(this, 3000)
            }
        }
        timerHandler?.postDelayed(timerRunnable, 3000)
    }

    private fun updateViews() {
        // updateToolbar already ends by setting the status text, so the text is set twice per
        // refresh.
        updateToolbar()
        updateStatusBar()
        setStatusTitleTextViewText()
    }

    @Suppress("DEPRECATION")
    private fun updateStatusBar() {
        // CustomToolbarUtils supplies a color resource id, which is resolved here to an ARGB int
        // for comparison and for the window.
        val colorInt  = ContextCompat.getColor(context, CustomToolbarUtils.getInstance().statusBarColor)

        if (previousBackgroundColor != colorInt) {
            changedBackgroundColor?.changedBackgroundColor()
        }
        previousBackgroundColor = colorInt

        if (window != null) {
            window!!.statusBarColor = colorInt
            //Set white status bar icons
            Model.getInstance()?.let { model->
                model.currentGateway.value?.let { gateway->
                    if (gateway.isConnected) {
                        // Clearing all flags happens only while the gateway is connected.
                        // Otherwise the flags keep whatever was set before.
                        window!!.decorView.systemUiVisibility = 0
                    }
                }
            }
        }
    }

    private fun updateToolbar() {
        Model.Static.getInstance()?.let {model->
            val gateway : Gateway? = model.currentGateway.value
            // With no gateway, the app in background or a disconnected gateway, the last saved
            // colors are reused, and nothing changes if none were saved.
            if (gateway == null || model.isInBackground.value || !gateway.isConnected){
                model.lastToolbarColors?.let {
                    setViewsWithColor(it)
                }
            } else {
                // While a forced update is pending, the toolbar keeps its current colors.
                if (gateway.forcedUpdateNeeded.value != true) {
                    setViewsWithColor(CustomToolbarUtils.getInstance().toolbarValues)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun setViewsWithColor(values: Triplet<Int, Int, Int>) {
        binding.statusImageView.setImageDrawable(ColorZehnder.getDrawableInColor(context, ContextCompat.getDrawable(context, values.value2), values.value1))
        binding.statusTextView.setTextColor(ContextCompat.getColor(context, values.value1))
        setBackgroundColor(ContextCompat.getColor(context, values.value0))
        toolbar?.setTitleTextColor(ContextCompat.getColor(context, values.value1))
        Model.getInstance()?.currentGateway?.value?.let {
            // When the colored navigation bar is on, the site icon keeps the tint that init gave
            // it.
            if (!CustomerFeatures.useColoredNavigationBar()) {
                binding.siteIcon.setImageDrawable(ColorZehnder.getDrawableInColor(context, SiteIcons.getInstance(context).iconImageAtIndex(it.model.siteIconIndex.value ?: 0, true), values.value1))
            }
            // hide the status when heating is disabled or the site is in "off" or "antifreeze" mode
            if ((it.gatewayFeatures.supportsConditionalHeatingMode && it.model.t400HeatingModeEnabled.value != true) || it.model.runstate.value?.runMode == RunMode.Antifreeze || it.model.runstate.value?.runMode == RunMode.Off) {
                binding.statusLinearLayout.visibility = View.GONE
            } else {
                // Even when the status would show, it stays hidden on the home fragment.
                if (!isHomeFragment) {
                    binding.statusLinearLayout.visibility = View.VISIBLE
                } else {
                    binding.statusLinearLayout.visibility = View.GONE
                }
            }

            if (it.gatewayFeatures.supportsConditionalHeatingMode) {
                val theme: Int = if (it.model.t400HeatingModeEnabled.value == true) {
                    R.style.AppTheme
                } else {
                    R.style.AppThemeNoHeating
                }
                // The dialog context's theme follows the heating flag, so dialogs opened later use
                // AppTheme or AppThemeNoHeating.
                Model.getInstance()?.application?.dialogContext?.setTheme(theme)
            }
        }

        // Under the colored navigation bar these controls keep the colors set in init.
        if (!CustomerFeatures.useColoredNavigationBar()) {
            binding.downArrow.setImageDrawable(ColorZehnder.getDrawableInColor(context, ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_down_black_24dp,null), values.value1))
            binding.powerToggle.setImageDrawable(ColorZehnder.getDrawableInColor(context, ContextCompat.getDrawable(context, R.drawable.ic_power_settings_new_2x), values.value1))
            binding.helpScreenBarButton.setImageDrawable(ColorZehnder.getDrawableInColor(context, ContextCompat.getDrawable(context, R.drawable.round_help_outline_black_24pt_2x), values.value1))
            binding.title.setTextColor(ContextCompat.getColor(context, values.value1))
        }
        setStatusTitleTextViewText()
    }

    /**
     * Without a gateway, a runstate or a context, the text is left as it is.
     */
    private fun setStatusTitleTextViewText() {
        Model.getInstance()?.currentGateway?.value?.let {gateway ->
            gateway.model.runstate.value?.let { state ->
                context?.let {
                    if (state.runMode == RunMode.Off) {
                        binding.statusTextView.text = it.getString(R.string.RoomSateMode_Off)
                    } else if (state.runMode == RunMode.Antifreeze){
                        // Antifreeze reads as frost protection only when the gateway supports it,
                        // and otherwise shows the Off text.
                        if (gateway.gatewayFeatures.hasFrostProtection){
                            binding.statusTextView.text = it.getString(R.string.RoomSateMode_FrostProtection)
                        }else{
                            binding.statusTextView.text = it.getString(R.string.RoomSateMode_Off)
                        }
                    } else if (state.runMode == RunMode.Manual && gateway.gatewayFeatures.hasManualMode) {
                        binding.statusTextView.text = it.getString(R.string.RoomSateMode_ManualMode)
                    } else {
                        // Manual mode on a gateway without hasManualMode also lands here, for
                        // example, and is labelled by its temperature mode.
                        when(state.currentTempMode(gateway)) {
                            TempMode.ModeAntifreeze -> {
                                binding.statusTextView.text = it.getString(R.string.Home_antifreezeState)
                            }
                            TempMode.ModeAway -> {
                                binding.statusTextView.text = it.getString(R.string.Home_awayState)
                            }
                            TempMode.ModeHomeAsleep -> {
                                binding.statusTextView.text = it.getString(R.string.Home_asleepState)
                            }
                            TempMode.ModeHomeAwake -> {
                                binding.statusTextView.text = it.getString(R.string.Home_homeState)
                            }
                            else -> {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Passing null turns off status-bar coloring, while the background-color listener keeps
     * firing.
     */
    fun setWindow(window: Window?) {
        this.window = window
    }

    fun setVisibilityForViewsThatBelongToHomeFragment(visibility: Boolean) {
        // true gives the home layout: status row hidden, title and controls shown.
        // setViewsWithColor may later reset the status row from isHomeFragment.
        binding.statusLinearLayout.visibility = if (visibility) GONE else VISIBLE
        binding.title.visibility = if (visibility) VISIBLE else GONE
        binding.siteIcon.visibility = if (visibility) VISIBLE else GONE
        binding.downArrow.visibility = if (visibility) VISIBLE else GONE
        binding.powerToggle.visibility = if (visibility) VISIBLE else GONE
        binding.helpScreenBarButton.visibility = if (visibility) VISIBLE else GONE

    }

    /**
     * The flag is only read by setViewsWithColor, so it takes effect on the next refresh.
     */
    fun setIsHomeFragment(isHomeFragment: Boolean) {
        this.isHomeFragment = isHomeFragment
    }

    @Suppress("DEPRECATION")
    fun enableBackButton(showCancelInsteadOfBack: Boolean) {
        // false shows a tinted back arrow. true uses a bitmap of the cancel label as the
        // navigation icon.
        if (!showCancelInsteadOfBack) {
            loadBackArrow()
        } else {
            binding.cancelButtonRender.setTextColor(ContextCompat.getColor(context, ColorZehnder.getDisplayHomeUpAsEnabledColor()))
            // INVISIBLE rather than GONE keeps the label in layout, so it gets a size that can be
            // drawn without being shown.
            binding.cancelButtonRender.visibility = View.INVISIBLE
            val cancelButtonRender = binding.cancelButtonRender
            cancelButtonRender.isDrawingCacheEnabled = true
            // Capture waits for layout so the label has its measured size, and the listener
            // removes itself so this runs once.
            cancelButtonRender.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.cancelButtonRender.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    try {
                        // drawToBitmap throws if the view has not been laid out. Any throw falls
                        // back to the back arrow.
                        toolbar?.navigationIcon = BitmapDrawable(resources, binding.cancelButtonRender.drawToBitmap(Bitmap.Config.ARGB_8888))
                    } catch (e: Throwable) {
                        loadBackArrow()
                    } finally {
                        // The drawing cache is turned off whether capture succeeded or not.
                        binding.cancelButtonRender.isDrawingCacheEnabled = false
                    }
                }
            })
        }
    }

    private fun loadBackArrow() {
        // The arrow is tinted with the same color used for the cancel label text.
        toolbar?.navigationIcon = ColorZehnder.getDrawableInColor(context, ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_back_black_24dp,null), ColorZehnder.getDisplayHomeUpAsEnabledColor())
    }

    /**
     * Implemented by the host to react when the status-bar color changes, including the first time
     * it differs from the initial -1.
     */
    interface ChangedToolbarBackgroundColor {
        fun changedBackgroundColor()
    }
}
