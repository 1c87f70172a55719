/*
 * Shows a paged help wizard in a ViewPager with a circle indicator and skip and next buttons;
 * onCreate builds the pages from the WizardType chosen by the Mode extra. A page-change listener
 * records the scroll state. That state locks touches while the pager settles. Once the pager is
 * idle, it removes removable pages after the current one if the user moved back, then refreshes
 * the buttons from the current page's flags. addPage and addPages let other code extend the list
 * and move forward. Skip, finish and a cleared device alarm all leave through finishWizard, which
 * opens the main or discovery screen; back on the first page simply closes the activity.
 */
package com.zenberel.evalvecontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.Device;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.data.wizard.ImageWizardPage;
import com.zenberel.evalvecontrol.data.wizard.MultiImageWizardPage;
import com.zenberel.evalvecontrol.data.wizard.WizardPage;
import com.zenberel.evalvecontrol.ui.util.DeviceNames;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class HelpWizardActivity extends AppCompatActivity {
    /**
     * Each rawValue equals the constant's position in values(), which is what onCreate indexes
     * with the Mode extra, so reordering the constants changes which wizard a given extra opens.
     */
    public enum WizardType {
        IntallationWizard(0),
        OverheatAlarm(1),
        FilterReplaceAlarm(2),
        eValveIntroduction(3),
        t400Introduction(4),
        wivarIntroduction(5),
        pairingDevicesInstruction(6);

        private int rawValue;

        public int getRawValue() {
            return rawValue;
        }

        WizardType(int value) {
            rawValue = value;
        }
    }

    /**
     * Ordered page list whose indexes are the pager positions; it grows through addPage and
     * addPages and shrinks through removeTrailingPages, each followed by notifyDataSetChanged so
     * the adapter's count matches.
     */
    private ArrayList<WizardPage> pages = new ArrayList<>();

    /**
     * Intent extra key holding the position of the WizardType to show; callers must pass 0 to 6.
     */
    public static String EXTRA_MODE = "Mode";

    WizardType wizardType = WizardType.IntallationWizard;

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.viewPagerIndicator)
    CirclePageIndicator viewPagerIndicator;

    @BindView(R.id.skipButton)
    Button skipButton;

    @BindView(R.id.nextButton)
    Button nextButton;

    private WizardPagerAdapter pagerAdapter;

    /**
     * Both labels are loaded at the start of onCreate; the filter wizard later replaces the finish
     * label with its own text.
     */
    private String finishButtonText = null;
    private String nextButtonText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        finishButtonText = getString(R.string.IW_next_finish_button_text_start_installation_wizard);
        nextButtonText = getString(R.string.IW_next_finish_button_text_next_installation_wizard);

        // Passing null keeps the fragment manager from restoring the page fragments, whose steps
        // are held only in fields; a recreated wizard starts again from its first page, as the
        // pages below are rebuilt from the wizard type.
        super.onCreate(null);
        setContentView(R.layout.activity_installation_wizard);
        ButterKnife.bind(this);

        if(getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // A missing extra gives 0 and so the installation wizard; a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException here.
        wizardType = WizardType.values()[getIntent().getIntExtra(EXTRA_MODE, 0)];
        if (wizardType == WizardType.IntallationWizard) {
            // The installation wizard starts with a single page, so isOnLastPage stays false and
            // the button shows the next label until more pages are added.
            pages.add(new MultiImageWizardPage(getString(R.string.Tel_4D_0Dc_normalTitle),
                    true, false, false, getString(R.string.IW_description_nothing_found_two_buttons_two_images),
                    DeviceNames.getDeviceName(this, Installation.AgentType.eValve),
                    DeviceNames.getDeviceName(this, Installation.AgentType.T400),
                    DeviceNames.getDeviceName(this, Installation.AgentType.Wivar)));

        } else if (wizardType == WizardType.OverheatAlarm) {
            // The title is formatted with the connected installation's device name, so this branch
            // requires a connected installation; a null value from getValue() would throw
            // NullPointerException here.
            pages.add(new ImageWizardPage(String.format(getString(R.string.Alarm_overheat_overheatTitle),
                    DeviceNames.getDeviceName(this,AgentHolder.provider.getSession().connectedInstallation().getValue().getAgentType())), false, true, false, getString(R.string.Alarm_overheat_overheatBody),
                    getResources().getDrawable(R.drawable.overheat01)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_overheat_towelCrumpled), false, true, false, getString(R.string.Alarm_overheat_towelCrumpledBody),
                    getResources().getDrawable(R.drawable.overheat02_1)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_overheat_blockedAirflow), false, true, false, getString(R.string.Alarm_overheat_blockedAirflowBody),
                    getResources().getDrawable(R.drawable.overheat02_2)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_overheat_glassPanelCovered), false, true, false, getString(R.string.Alarm_overheat_glassPanelCoveredBody),
                    getResources().getDrawable(R.drawable.overheat02_3)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_overheat_towelPlacement), false, true, false, getString(R.string.Alarm_overheat_towelPlacementBody),
                    getResources().getDrawable(R.drawable.overheat03)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_overheat_waitCooldown), false, true, false, getString(R.string.Alarm_overheat_waitCooldownBody),
                    getResources().getDrawable(R.drawable.overheat04)));
            // The closing page of this sequence differs from the earlier ones only in its second
            // flag.
            pages.add(new ImageWizardPage(getString(R.string.Alarm_overheat_finishAndReset), false, false, false, getString(R.string.Alarm_overheat_finishAndResetBody),
                    getResources().getDrawable(R.drawable.overheat05)));
        } else if (wizardType == WizardType.FilterReplaceAlarm) {
            pages.add(new ImageWizardPage(getString(R.string.Alarm_filterReplace_into), false, true, false, getString(R.string.Alarm_filterReplace_body),
                    getResources().getDrawable(R.drawable.filter01)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_filterReplace_openDoorStep), false, true, false, getString(R.string.Alarm_filterReplace_openDoorStepBody),
                    getResources().getDrawable(R.drawable.filter02)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_filterReplace_takeOutFilterStep), false, true, false, getString(R.string.Alarm_filterReplace_takeOutFilterStepBody),
                    getResources().getDrawable(R.drawable.filter03)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_filterReplace_vacuumStep), false, true, false, getString(R.string.Alarm_filterReplace_vacuumStepBody),
                    getResources().getDrawable(R.drawable.filter04)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_filterReplace_putBackFilter), false, true, false, getString(R.string.Alarm_filterReplace_putBackFilterBody),
                    getResources().getDrawable(R.drawable.filter05)));
            pages.add(new ImageWizardPage(getString(R.string.Alarm_filterReplace_finished), false, false, false, getString(R.string.Alarm_filterReplace_finishedBody),
                    getResources().getDrawable(R.drawable.filter06)));
            // Only the filter wizard overrides the finish label; every other type keeps the label
            // loaded at the top.
            finishButtonText = getString(R.string.IW_next_finish_button_text_replaced_installation_wizard);
        } else if (wizardType == WizardType.eValveIntroduction) {
            // Each introduction description is a format string filled with the current device's
            // name.
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_eValve_page1_title), true, true, false, String.format(getString(R.string.App_introduction_eValve_page1_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_evalve_app_introduction_screen_1)));
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_eValve_page2_title), true, true, false, String.format(getString(R.string.App_introduction_eValve_page2_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_evalve_app_introduction_screen_2)));
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_eValve_page3_title), true, true, false, String.format(getString(R.string.App_introduction_eValve_page3_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_evalve_app_introduction_screen_3)));
        } else if (wizardType == WizardType.t400Introduction) {
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_T400_page1_title), true, true, false, String.format(getString(R.string.App_introduction_T400_page1_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_t400_app_introduction_screen_1)));
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_T400_page2_title), true, true, false, String.format(getString(R.string.App_introduction_T400_page2_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_t400_app_introduction_screen_2)));
        } else if (wizardType == WizardType.wivarIntroduction) {
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_WIVAR_page1_title), true, true, false, String.format(getString(R.string.App_introduction_WIVAR_page1_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_wivar_app_introduction_screen_1)));
            pages.add(new ImageWizardPage(getString(R.string.App_introduction_WIVAR_page2_title), true, true, false, String.format(getString(R.string.App_introduction_WIVAR_page2_description), DeviceNames.getCurrentDeviceName(this)),
                    getResources().getDrawable(R.drawable.hw_wivar_app_introduction_screen_2)));
        } else if (wizardType == WizardType.pairingDevicesInstruction) {
            pages.add(new ImageWizardPage(getString(R.string.DevicePairing_Instructions_ImmersionHeater_Title), true, true, false, getString(R.string.DevicePairing_Instructions_ImmersionHeater),
                    getResources().getDrawable(R.drawable.device_pairing_immersionheater)));
            pages.add(new ImageWizardPage(getString(R.string.DevicePairing_Instructions_Taiga_Title), true, true, false, getString(R.string.DevicePairing_Instructions_Taiga),
                    getResources().getDrawable(R.drawable.device_pairing_taiga)));
            pages.add(new ImageWizardPage(getString(R.string.DevicePairing_Instructions_Zenia_Title), true, true, false, getString(R.string.DevicePairing_Instructions_Zenia),
                    getResources().getDrawable(R.drawable.device_pairing_zenia)));
        }

        // The adapter is given the same list object that the add and remove methods later change.
        pagerAdapter = new WizardPagerAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(pagerAdapter);
        // The pager's saved state would name page fragments that are no longer restored.
        viewPager.setSaveEnabled(false);
        viewPagerIndicator.setViewPager(viewPager);
        // Returning true from the touch listener consumes the event, so drags are ignored while
        // scrollState is settling.
        viewPager.setOnTouchListener((v, event) -> isTouchLocked(v, event));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Listener-local tracking: currentPage is the last selected position, previousPage the
            // position at the previous idle state, and trimPending carries a back move until the
            // pager comes to rest.
            private int currentPage = 0;
            private int previousPage = 0;
            private boolean trimPending;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                WizardPage wizardPage = pages.get(currentPage);
                // While a drag or settle is in progress on a removable last page, next is hidden
                // at once rather than waiting for the idle refresh.
                if (state != ViewPager.SCROLL_STATE_IDLE && isOnLastPage() && wizardPage != null && wizardPage.removable) {
                    nextButton.setVisibility(View.GONE);
                }
                // Only at idle is the move complete. Example: with five pages, going from index 4
                // back to 3 sets trimPending because 4 > 3, then removeTrailingPages drops index 4
                // if it is removable, and the buttons are refreshed for index 3.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Moving back drops the removable pages after the current one
                    if (previousPage > currentPage)
                        trimPending = true;
                    previousPage = currentPage;
                    if (trimPending) {
                        removeTrailingPages();
                        trimPending = false;
                    }
                    updateNavigationButtons();
                }
            }
        });

        // Alarm streams are subscribed only when a connected installation has a write result with
        // a device; observeOn moves each callback to the main thread before it can call
        // finishWizard.
        Installation installation = AgentHolder.provider.getSession().connectedInstallation().getValue();
        if (installation != null) {
            WriteResult writeResult = installation.getWriteResult();

            if (writeResult != null) {
                Device device = writeResult.getDevice();
                if (device != null) {
                    subscriptions.add(device.overheatAlarm.observeOn(AndroidSchedulers.mainThread()).subscribe(overheatAlarm -> onOverheatAlarmChanged(overheatAlarm)));
                    subscriptions.add(device.filterAlarm.observeOn(AndroidSchedulers.mainThread()).subscribe(filterAlarm -> onFilterAlarmChanged(filterAlarm)));
                }
            }
        }

        // The listener only runs on scroll state changes, so the first page's buttons are set
        // here.
        updateNavigationButtons();
    }

    /**
     * Last state reported to onPageScrollStateChanged, read by isTouchLocked.
     */
    private int scrollState;

    // Touches are swallowed while the pager is settling
    private boolean isTouchLocked(View v, MotionEvent event) {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    private void onOverheatAlarmChanged(Boolean overheatAlarm) {
        Log.d("HelpWizardActivity", "Here");
        // A null or false value means the alarm is no longer active; the wizard then closes
        // itself, but only when it is the overheat wizard.
        if ((overheatAlarm == null || !overheatAlarm) && wizardType == WizardType.OverheatAlarm) {
            finishWizard();
        }
    }

    private void onFilterAlarmChanged(Boolean filterAlarm) {
        Log.d("HelpWizardActivity", "Here");
        // Same rule as the overheat handler, applied to the filter wizard.
        if ((filterAlarm == null || !filterAlarm) && wizardType == WizardType.FilterReplaceAlarm) {
            finishWizard();
        }
    }

    @OnClick(R.id.skipButton)
    public void skipButtonClicked() {
        finishWizard();
    }

    @OnClick(R.id.nextButton)
    public void nextButtonClicked() {
        // On the last page the two alarm wizards do nothing here; they end through skip, back or
        // their alarm clearing.
        if (isOnLastPage()) {
            if (wizardType != WizardType.FilterReplaceAlarm && wizardType != WizardType.OverheatAlarm) {
                finishWizard();
            }
        } else {
            goToNext();
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page the default back handling runs, which closes the activity without
        // going through finishWizard.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            goToPrevious();
        }
    }

    public void goToPrevious() {
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current - 1, true);
    }

    public void goToNext() {
        int current = viewPager.getCurrentItem();
        viewPager.setCurrentItem(current + 1, true);
    }

    public void updateButtons(boolean showSkip, boolean showNext, boolean showFinish) {
        skipButton.setVisibility(showSkip ? View.VISIBLE : View.GONE);
        // Next is hidden only when showNext is false and the current index is at or past the last
        // page; on any earlier page it stays visible.
        nextButton.setVisibility(!showNext && viewPager.getCurrentItem() >= pages.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * The page is appended at the end, then the pager moves one step. Example: on index 2 of three
     * pages, adding gives four pages and moves to index 3, the new page; called from index 0, it
     * moves to index 1 instead.
     */
    public void addPage(WizardPage wizardPage) {
        pages.add(wizardPage);
        pagerAdapter.notifyDataSetChanged();
        goToNext();
    }

    /**
     * All pages are appended, then the pager moves one step, which reaches the first added page
     * only when the call comes from the last page.
     */
    public void addPages(ArrayList<WizardPage> wizardPage) {
        pages.addAll(wizardPage);
        pagerAdapter.notifyDataSetChanged();
        goToNext();
    }

    public void finishWizard() {
        // Without a connected installation the wizard returns to discovery with the auto-connect
        // action; otherwise it opens the main screen with FORCE_MODEL_UPDATE set. Both paths
        // finish this activity.
        if (AgentHolder.provider.getSession().connectedInstallation().getValue() == null) {
            Intent returnToDiscovery = new Intent(this, DiscoveryActivity.class);
            returnToDiscovery.setAction(DiscoveryActivity.autoConnectAction);
            startActivity(returnToDiscovery);
            finish();
        } else {
            Intent returnToMain = new Intent(this, MainActivity.class);

            returnToMain.putExtra("FORCE_MODEL_UPDATE", true);
            startActivity(returnToMain);
            finish();
        }
    }

    private void removeTrailingPages() {
        // Only the page right after the current one is checked; if it is removable, every page
        // after the current one is removed, whatever its own flag. Example: on index 1 of five
        // pages with index 2 removable, the loop removes from the end until three pages remain.
        if (pages.size() > 1) {
            int index = viewPager.getCurrentItem() + 1;
            if (index < pages.size() && pages.get(index).removable) {
                while (index < pages.size()) {
                    pages.remove(pages.size() - 1);
                }
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: with six pages on index 5, the label switches to the finish text, and next is
     * hidden if that page's showNext is false; on index 3 the same flag leaves next visible.
     */
    private void updateNavigationButtons() {
        // Are we on last page?
        if (isOnLastPage()) {
            nextButton.setText(finishButtonText);
        } else {
            nextButton.setText(nextButtonText);
        }

        WizardPage wizardPage = pages.get(viewPager.getCurrentItem());
        boolean showNext = wizardPage.showNext;
        nextButton.setVisibility(!showNext && viewPager.getCurrentItem() >= pages.size() - 1 ? View.GONE : View.VISIBLE);
        skipButton.setVisibility(wizardPage.showSkip ? View.VISIBLE : View.GONE);
    }

    private boolean isOnLastPage() {
        // A one-page list never counts as the last page. Example: size 1 and index 0 give 0 == 0
        // but fail size > 1, so next keeps its next label and calls goToNext.
        return viewPager.getCurrentItem() == pages.size() - 1 && pages.size() > 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Created with the instance, so it is ready before onCreate adds the alarm subscriptions;
     * onDestroy unsubscribes it so alarm callbacks stop once the activity is gone.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
