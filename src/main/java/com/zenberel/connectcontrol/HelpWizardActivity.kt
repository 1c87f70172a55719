/*
 * Runs a paged help wizard whose mode comes from an int intent extra and decides which fixed pages
 * go into wizardPages before a ViewPager adapter is built over that list. The user moves through
 * the pages with the next button, the back key and swipes. A page-change listener records the
 * selected position; when the pager goes idle after a backward move, it trims trailing pages
 * marked deleteBySwipeBack and redraws the bottom buttons from the current page's flags. Pages can
 * also be appended at run time through addIWItem and addIWItems. In the two alarm modes,
 * subscriptions to the current device's alarm streams leave the wizard once the alarm clears, and
 * onDestroy ends them.
 */
package com.zenberel.connectcontrol

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.minelix.connectcommon.Gateway.GatewayType.ConnectBox
import com.minelix.connectcommon.Gateway.GatewayType.RF_KIT
import com.minelix.connectcommon.Gateway.GatewayType.RF_KIT_LITE_IHD
import com.minelix.connectcommon.Gateway.GatewayType.Wivar
import com.minelix.connectcommon.Gateway.GatewayType.Zenia
import com.zenberel.connectcontrol.HelpWizardActivity.WizardMode.*
import com.zenberel.connectcontrol.databinding.ActivityInstallationWizardBinding
import com.zenberel.connectcontrol.model.Model
import com.zenberel.connectcontrol.model.installation_wizards.IWBase
import com.zenberel.connectcontrol.model.installation_wizards.IWButtons
import com.zenberel.connectcontrol.model.installation_wizards.IWOneImage
import com.zenberel.connectcontrol.ui.utils.DeviceNameUtils
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * Every change to wizardPages here (addIWItem, addIWItems, removeLastPages) is followed by
 * adapter?.notifyDataSetChanged(), so the pager is told before it reads the list again.
 */
class HelpWizardActivity : AppCompatActivity() {

    private var _binding: ActivityInstallationWizardBinding? = null
    /**
     * requireNotNull throws IllegalArgumentException if this is read before onCreate inflates the
     * layout, so no view access may move ahead of that inflate.
     */
    private val binding get() = requireNotNull(_binding)

    private var adapter: HelpWizardViewPagerAdapter? = null

    /**
     * Labels for the next button: finishButtonText on the last page, nextButtonText on every other
     * page. FilterReplaceAlarm replaces finishButtonText while its pages are being built.
     */
    private var finishButtonText: String? = null
    private var nextButtonText: String? = null
    /**
     * Holds the latest ViewPager scroll state from the page-change listener. It starts at 0, which
     * is SCROLL_STATE_IDLE.
     */
    private var scrollState = 0

    /**
     * Pages in pager order. A page's index is its ViewPager item position, so currentItem indexes
     * this list directly.
     */
    private val wizardPages = ArrayList<IWBase>()

    /**
     * onCreate picks the mode by array index, not by rawValue. The two agree only while the
     * declaration order keeps running from 0 through 8.
     */
    enum class WizardMode(val rawValue: Int) {
        InstallationWizard(0), OverheatAlarm(1), FilterReplaceAlarm(2),
        EValveIntroduction(3), T400Introduction(4), WivarIntroduction(5), PairingDevicesInstruction(6),
        RFKitIntroduction(7), RFKitLiteIntroduction(8)
    }

    /**
     * Default until onCreate reads the intent extra. The alarm observers and nextButtonClicked
     * compare against this value.
     */
    private var mode = InstallationWizard

    override fun onCreate(savedInstanceState: Bundle?) {

        finishButtonText = getString(R.string.IW_next_finish_button_text_start_installation_wizard)
        nextButtonText = getString(R.string.IW_next_finish_button_text_next_installation_wizard)

        // Passing null keeps the fragment manager from restoring the page fragments, whose items
        // are held only in fields; a recreated wizard starts again from its first page, as the
        // pages below are rebuilt from the mode.
        super.onCreate(null)

        _binding = ActivityInstallationWizardBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val portrait = resources.getBoolean(R.bool.portrait_only)
        if(portrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Precondition: the extra must be 0 to 8. For example, an extra of 2 selects
        // FilterReplaceAlarm, and a missing extra gives 0, InstallationWizard. Any other value
        // throws ArrayIndexOutOfBoundsException.
        mode = WizardMode.values()[intent.getIntExtra(WizardActivityMode, 0)]

        // Pages must exist before the adapter is built and before setBottomButtons runs, because
        // that method indexes wizardPages by the current item. Every mode adds at least one page.
        addPagesByMode(mode)

        adapter = HelpWizardViewPagerAdapter(supportFragmentManager, wizardPages)

        binding.viewPager.adapter = adapter
        // The pager's saved state would name page fragments that are no longer restored.
        binding.viewPager.isSaveEnabled = false
        binding.viewPagerIndicator.setViewPager(binding.viewPager)

        // Swallow touches while the pager is still settling
        binding.viewPager.setOnTouchListener { v, event -> scrollState == ViewPager.SCROLL_STATE_SETTLING }

        // The listener keeps its own copy of the selected page and of the position at the last
        // idle. This lets it tell a finished backward move from a forward one only once scrolling
        // stops.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var position: Int = 0
            private var previousPosition: Int = 0
            private var pendingDelete: Boolean = false

            override fun onPageSelected(position: Int) {
                this.position = position
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //nothing
            }

            override fun onPageScrollStateChanged(state: Int) {
                scrollState = state
                // position is the last page reported by onPageSelected, or 0 before any selection.
                // It is read before any trimming happens.
                val page = wizardPages[position]

                // While the user drags away from a last page marked deleteBySwipeBack, the next
                // button is hidden. The setBottomButtons call on idle decides its visibility
                // again.
                if(state != ViewPager.SCROLL_STATE_IDLE && isLastPage() && page.deleteBySwipeBack){
                    binding.nextButton.visibility = View.GONE
                }

                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // A drop in position between two idle states means the user went back.
                    // Example: idle at 3, then back to 2; previousPosition 3 > 2 sets
                    // pendingDelete, and removeLastPages then looks at page 3.
                    if (previousPosition > this.position) {
                        pendingDelete = true
                    }

                    previousPosition = this.position
                    if (pendingDelete) {
                        removeLastPages()
                        pendingDelete = false
                    }
                    // Runs on every idle, after any trimming, so the label and visibility match
                    // the page count left after removal.
                    setBottomButtons()
                }
            }
        })

        // Alarm subscriptions are made only when a gateway is current and yields a Zenia device;
        // otherwise nothing closes the alarm modes automatically. bag is initialised at
        // construction, so it is ready here even though it is declared further down.
        Model.Static.requireInstance().currentGateway.value?.let {
            it.zenia?.getZeniaDevice(it)?.let { zeniaDevice ->
                bag.add(zeniaDevice.overheatAlarm.observeOn(AndroidSchedulers.mainThread()).subscribe { active ->
                    if (active == null || !active) {
                        // A null or false value counts as the alarm not being active. Only the
                        // matching mode reacts, so an overheat alarm clearing does not close the
                        // filter wizard.
                        if (mode == OverheatAlarm) {
                            goToMainActivity()
                        }
                    }
                })
                // Mirrors the overheat subscription for FilterReplaceAlarm. Both deliver on the
                // main thread because the handler starts an activity and finishes this one.
                bag.add(zeniaDevice.filterReplaceAlarm.observeOn(AndroidSchedulers.mainThread()).subscribe { active ->
                    if (active == null || !active) {
                        if (mode == FilterReplaceAlarm) {
                            goToMainActivity()
                        }
                    }
                })
            }
        }

        // Sets the label and visibility for page 0, since the listener only calls this after
        // scrolling goes idle.
        setBottomButtons()

        binding.skipButton.setOnClickListener {
            skipButtonClicked()
        }

        binding.nextButton.setOnClickListener {
            nextButtonClicked()
        }
    }

    private fun addPagesByMode(mode: WizardMode) {
        when (mode) {
            // A single page with five solution buttons. With one page, isLastPage is false, and
            // nextButtonAllowed is false || 0 < 0, which is false. So next stays hidden and the
            // page offers skip and its own buttons.
            InstallationWizard -> {
                val title = getString(R.string.Tel_4D_0Dc_normalTitle)
                val description = getString(R.string.IW_description_nothing_found_two_buttons_two_images)

                wizardPages.add(
                    IWButtons(
                        title,
                        skipButtonVisible = true,
                        nextButtonVisible = false,
                        deleteBySwipeBack = false,
                        description = description,
                        firstButtonText = DeviceNameUtils.getSolutionName(this, ConnectBox),
                        secondButtonText = DeviceNameUtils.getSolutionName(this, Zenia),
                        thirdButtonText = DeviceNameUtils.getSolutionName(this, Wivar),
                        fourthButtonText = DeviceNameUtils.getSolutionName(this, RF_KIT),
                        fifthButtonText = DeviceNameUtils.getSolutionName(this, RF_KIT_LITE_IHD)
                    )
                )
            }
            OverheatAlarm -> {
                var title = getString(R.string.Alarm_overheat_overheatTitle)
                // Precondition: a current gateway must exist, or !! throws NullPointerException.
                // The gateway's type supplies the solution name for the title's format
                // placeholder.
                title = String.format(title, DeviceNameUtils.getSolutionName(this, Model.Static.requireInstance().currentGateway.value!!.gatewayType))

                var body = getString(R.string.Alarm_overheat_overheatBody)
                var image = resources.getDrawable(R.drawable.overheat01)
                // Every overheat page but the last passes the flags false, true, false.
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_overheat_towelCrumpled)
                body = getString(R.string.Alarm_overheat_towelCrumpledBody)
                image = resources.getDrawable(R.drawable.overheat02_1)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_overheat_blockedAirflow)
                body = getString(R.string.Alarm_overheat_blockedAirflowBody)
                image = resources.getDrawable(R.drawable.overheat02_2)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_overheat_glassPanelCovered)
                body = getString(R.string.Alarm_overheat_glassPanelCoveredBody)
                image = resources.getDrawable(R.drawable.overheat02_3)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_overheat_towelPlacement)
                body = getString(R.string.Alarm_overheat_towelPlacementBody)
                image = resources.getDrawable(R.drawable.overheat03)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_overheat_waitCooldown)
                body = getString(R.string.Alarm_overheat_waitCooldownBody)
                image = resources.getDrawable(R.drawable.overheat04)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_overheat_finishAndReset)
                body = getString(R.string.Alarm_overheat_finishAndResetBody)
                image = resources.getDrawable(R.drawable.overheat05)
                // The final page passes false, false, false. On the last page nextButtonAllowed
                // depends only on that page's nextButtonVisible, and nextButtonClicked ignores
                // taps there in this mode.
                wizardPages.add(IWOneImage(title, false, false, false, body, image))
            }
            FilterReplaceAlarm -> {
                var title = getString(R.string.Alarm_filterReplace_into)
                var body = getString(R.string.Alarm_filterReplace_body)
                var image = resources.getDrawable(R.drawable.filter01)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_filterReplace_openDoorStep)
                body = getString(R.string.Alarm_filterReplace_openDoorStepBody)
                image = resources.getDrawable(R.drawable.filter02)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_filterReplace_takeOutFilterStep)
                body = getString(R.string.Alarm_filterReplace_takeOutFilterStepBody)
                image = resources.getDrawable(R.drawable.filter03)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_filterReplace_vacuumStep)
                body = getString(R.string.Alarm_filterReplace_vacuumStepBody)
                image = resources.getDrawable(R.drawable.filter04)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_filterReplace_putBackFilter)
                body = getString(R.string.Alarm_filterReplace_putBackFilterBody)
                image = resources.getDrawable(R.drawable.filter05)
                wizardPages.add(IWOneImage(title, false, true, false, body, image))

                title = getString(R.string.Alarm_filterReplace_finished)
                body = getString(R.string.Alarm_filterReplace_finishedBody)
                image = resources.getDrawable(R.drawable.filter06)
                wizardPages.add(IWOneImage(title, false, false, false, body, image))

                // Set after the pages are built, so setBottomButtons later shows this label on the
                // sixth filter page. Overheat keeps the start label.
                finishButtonText = getString(R.string.IW_next_finish_button_text_replaced_installation_wizard)
            }
            EValveIntroduction -> {
                var title = getString(R.string.App_introduction_eValve_page1_title)
                var body = getString(R.string.App_introduction_eValve_page1_description)
                var imageDrawable = resources.getDrawable(R.drawable.hw_evalve_app_introduction_screen_1);
                // Each introduction description has its placeholder filled by
                // DeviceNameUtils.getSolutionName(this) through String.format.
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body,DeviceNameUtils.getSolutionName(this)), imageDrawable))

                title = getString(R.string.App_introduction_eValve_page2_title)
                body = getString(R.string.App_introduction_eValve_page2_description)
                imageDrawable = resources.getDrawable(R.drawable.hw_evalve_app_introduction_screen_2);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body, DeviceNameUtils.getSolutionName(this)), imageDrawable))

                title = getString(R.string.App_introduction_eValve_page3_title)
                body = getString(R.string.App_introduction_eValve_page3_description)
                imageDrawable = resources.getDrawable(R.drawable.hw_evalve_app_introduction_screen_3);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body, DeviceNameUtils.getSolutionName(this)), imageDrawable))
            }
            T400Introduction -> {
                var title = getString(R.string.App_introduction_T400_page1_title)
                var body = getString(R.string.App_introduction_T400_page1_description)
                var imageDrawable = resources.getDrawable(R.drawable.hw_t400_app_introduction_screen_1);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body,  DeviceNameUtils.getSolutionName(this)), imageDrawable))

                title = getString(R.string.App_introduction_T400_page2_title)
                body = getString(R.string.App_introduction_T400_page2_description)
                imageDrawable = resources.getDrawable(R.drawable.hw_t400_app_introduction_screen_2);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body, DeviceNameUtils.getSolutionName(this)), imageDrawable))
            }
            WivarIntroduction -> {
                var title = getString(R.string.App_introduction_WIVAR_page1_title)
                var body = getString(R.string.App_introduction_WIVAR_page1_description)
                var imageDrawable = resources.getDrawable(R.drawable.hw_wivar_app_introduction_screen_1);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body,  DeviceNameUtils.getSolutionName(this)), imageDrawable))

                title = getString(R.string.App_introduction_WIVAR_page2_title)
                body = getString(R.string.App_introduction_WIVAR_page2_description)
                imageDrawable = resources.getDrawable(R.drawable.hw_wivar_app_introduction_screen_2);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body, DeviceNameUtils.getSolutionName(this)), imageDrawable))
            }
            RFKitIntroduction -> {
                var title = getString(R.string.App_introduction_RFKIT_page1_title)
                var body = getString(R.string.App_introduction_RFKIT_page1_description)
                var imageDrawable = resources.getDrawable(R.drawable.hw_wivar_app_introduction_screen_1);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body,  DeviceNameUtils.getSolutionName(this)), imageDrawable))

                title = getString(R.string.App_introduction_RFKIT_page2_title)
                body = getString(R.string.App_introduction_RFKIT_page2_description)
                imageDrawable = resources.getDrawable(R.drawable.hw_wivar_app_introduction_screen_2);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body, DeviceNameUtils.getSolutionName(this)), imageDrawable))
            }
            RFKitLiteIntroduction -> {
                var title = getString(R.string.App_introduction_RFKITLITE_page1_title)
                var body = getString(R.string.App_introduction_RFKITLITE_page1_description)
                var imageDrawable = resources.getDrawable(R.drawable.hw_wivar_app_introduction_screen_1);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body,  DeviceNameUtils.getSolutionName(this)), imageDrawable))

                title = getString(R.string.App_introduction_RFKITLITE_page2_title)
                body = getString(R.string.App_introduction_RFKITLITE_page2_description)
                imageDrawable = resources.getDrawable(R.drawable.hw_wivar_app_introduction_screen_2);
                wizardPages.add(IWOneImage(title, true, true, false, String.format(body, DeviceNameUtils.getSolutionName(this)), imageDrawable))
            }
            // Three pages, all passing the flags true, true, false with no formatting of the body.
            PairingDevicesInstruction -> {
                var title = getString(R.string.DevicePairing_Instructions_ImmersionHeater_Title)
                var body = getString(R.string.DevicePairing_Instructions_ImmersionHeater)
                var image = resources.getDrawable(R.drawable.device_pairing_immersionheater)
                wizardPages.add(IWOneImage(title, true, true, false, body, image))

                title = getString(R.string.DevicePairing_Instructions_Taiga_Title)
                body = getString(R.string.DevicePairing_Instructions_Taiga)
                image = resources.getDrawable(R.drawable.device_pairing_taiga)
                wizardPages.add(IWOneImage(title, true, true, false, body, image))

                title = getString(R.string.DevicePairing_Instructions_Zenia_Title)
                body = getString(R.string.DevicePairing_Instructions_Zenia)
                image = resources.getDrawable(R.drawable.device_pairing_zenia)
                wizardPages.add(IWOneImage(title, true, true, false, body, image))
            }
        }
    }

    /**
     * Skip ends the wizard from any page, including the last page of an alarm mode.
     */
    private fun skipButtonClicked() {
        goToMainActivity()
    }

    /**
     * On the last page of an alarm mode the tap is ignored, leaving the alarm observer, skip or
     * back as the exits. Example: FilterReplaceAlarm with six pages at index 5 does nothing, while
     * at index 2 the pager moves to 3.
     */
    private fun nextButtonClicked() {
        if (isLastPage())
        {
            if (mode == FilterReplaceAlarm || mode == OverheatAlarm)
            {
                //do nothing
            }
            else
                goToMainActivity()
        }
        else
        {
            swipeRight()
        }
    }

    /**
     * On the first page the default back handling runs and the activity finishes. Otherwise the
     * pager steps back one page, and when it goes idle, trailing pages may be trimmed.
     */
    override fun onBackPressed() {
        if (binding.viewPager.currentItem == 0) {
            super.onBackPressed()
        } else {
            swipeLeft()
        }
    }

    /**
     * Animated move one page back. It drives the same listener path as a swipe.
     */
    private fun swipeLeft() {
        val index = binding.viewPager.currentItem - 1
        binding.viewPager.setCurrentItem(index, true)
    }

    private fun swipeRight() {
        val index = binding.viewPager.currentItem + 1
        binding.viewPager.setCurrentItem(index, true)
    }

    /**
     * Public counterpart of setBottomButtons that takes flags instead of reading the current page.
     * Next stays visible on any page but the last, whatever nextButtonVisible says.
     */
    fun setButtonsVisibility(skipButtonVisible: Boolean, nextButtonVisible: Boolean, deleteBySwipeBack: Boolean) {
        binding.skipButton.visibility = if (skipButtonVisible) View.VISIBLE else View.GONE

        val nextButtonAllowed =
                nextButtonVisible || binding.viewPager.currentItem < wizardPages.size - 1
        binding.nextButton.visibility = if (nextButtonAllowed) View.VISIBLE else View.GONE
    }

    /**
     * Appends the page, notifies the adapter, then moves one page right, so calling this from the
     * last page shows the new page. Example: two pages at index 1 become three pages, and the
     * pager goes to 2.
     */
    fun addIWItem(item: IWBase) {
        wizardPages.add(item)
        adapter?.notifyDataSetChanged()
        swipeRight()
    }

    /**
     * A null list does nothing. A list is appended in order, but the pager advances only one page,
     * to the first added item.
     */
    fun addIWItems(iwItems: ArrayList<IWBase>?) {
        if (iwItems != null) {
            wizardPages.addAll(iwItems)
            adapter?.notifyDataSetChanged()
            swipeRight()
        }
    }

    /**
     * With no current gateway, this opens discovery with the autoconnect action; otherwise it
     * opens the main activity with FORCE_MODEL_UPDATE set. It finishes in both cases, so back does
     * not return here.
     */
    fun goToMainActivity() {
        if (Model.Static.requireInstance().currentGateway.value == null) {
            val intent = Intent(this, DiscoveryActivity::class.java)
            intent.action = DiscoveryActivity.ACTION_AUTOCONNECT
            startActivity(intent)

        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("FORCE_MODEL_UPDATE", true)
            startActivity(intent)
        }

        finish()
    }

    /**
     * Checks only the page right after the current one. If that page is marked deleteBySwipeBack,
     * it and every later page are removed, whatever their own flags. Example: five pages at index
     * 1 with page 2 marked gives i = 2, and the loop removes from the end until the size is 2.
     */
    private fun removeLastPages() {

        // With a single page nothing can follow the current item, so there is nothing to trim.
        if (wizardPages.size > 1) {
            val i = binding.viewPager.currentItem + 1
            if (i < wizardPages.size) {

                val page = wizardPages[i]

                if (page.deleteBySwipeBack) {
                    while (i < wizardPages.size) {
                        wizardPages.removeAt(wizardPages.size - 1)
                    }
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Example: FilterReplaceAlarm at index 5 of 6 shows the finish label. At index 3 it shows the
     * next label, and next is visible because 3 < 5.
     */
    private fun setBottomButtons() {
        if (isLastPage()) {
            binding.nextButton.text = finishButtonText
        } else {
            binding.nextButton.text = nextButtonText
        }

        val page = wizardPages[binding.viewPager.currentItem]
        val nextButtonAllowed = page.nextButtonVisible || binding.viewPager.currentItem < wizardPages.size - 1
        binding.nextButton.visibility = if (nextButtonAllowed) View.VISIBLE else View.GONE
        binding.skipButton.visibility = if (page.skipButtonVisible) View.VISIBLE else View.GONE
    }

    /**
     * Needs at least two pages, so a single-page wizard is never on its last page. It keeps the
     * next label, and a next tap calls swipeRight.
     */
    private fun isLastPage(): Boolean {
        return binding.viewPager.currentItem == wizardPages.size - 1 && wizardPages.size > 1
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Holds the alarm subscriptions for this activity's lifetime. It is created at construction,
     * before onCreate adds to it.
     */
    private val bag = CompositeSubscription()

    /**
     * Unsubscribing stops the alarm callbacks from starting activities after this activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        bag.unsubscribe()
    }

    companion object {
        private val TAG = "HelpWizardActivity"

        @JvmField
        var WizardActivityMode = "Mode"
    }

}
