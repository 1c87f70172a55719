/*
 * Provides the screen for editing one copy of a dayplan: a scrollable 24-hour timeline of
 * temperature-mode items plus function plan items, a name field and buttons for adding functions.
 * Times are seconds since midnight and are mapped to pixels through the scroll view height times
 * PAGES_PER_DAY, so configure must set the static timing fields before the view is built. Tapping
 * the timeline opens a popup that changes, splits or deletes the item under the finger, and each
 * change calls invalidateViews to redraw the drag handler child, the block view and the sticky
 * hour label. Saving validates the name, adjusts and merges items, sends the dayplan to the
 * gateway, and on success updates the model's stored dayplan and navigates back.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.IGatewayParameters;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.DayplanItem;
import com.minelix.connectcommon.model.agent.Device;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.Room;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.model.agent.enums.TempMode;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.minelix.connectcommon.requests.PlanOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.google.android.gms.common.util.ArrayUtils;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.DayplanPopupBinding;
import com.zenberel.connectcontrol.databinding.FragmentDayplanDetailBinding;
import com.zenberel.connectcontrol.databinding.LayoutDayplanHourlabelBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.UIUtils;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.Constants;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Allows user to edit a dayplan for a specific day of the week
 */
public class DayplanDetailFragment extends BasePageFragment implements T400FunctionPlanEditFragment.FunctionPlanItemSaved {


    /**
     * The scrollable content is this many scroll-view heights tall, so a larger value stretches
     * the day and gives finer touch resolution; configure overwrites it from the gateway
     * parameters.
     */
    public static int PAGES_PER_DAY = 2;
    /**
     * Label window used by configure for every gateway type except one.
     */
    public static int MINUTE_LABEL_VISIBILITY_REST = 60;          // if the difference between dayplanitems is greater than MINUTE_LABEL_VISIBILITY, show hour label
    /**
     * Label window used by configure for one gateway type; it replaces MINUTE_LABEL_VISIBILITY
     * there.
     */
    public static int MINUTE_LABEL_VISIBILITY_CONNECT = 95;
    /**
     * Active label window in minutes, read by updateStickyLabel, scrollToStart and
     * functionPlanItemSaved; it is static, so the value set by the most recent configure call
     * applies to all instances.
     */
    public static int MINUTE_LABEL_VISIBILITY = 90;

    public static int MINUTE_INTERVAL = 15;           // number of minute we want to be able to set switching events
    public static int MINUTE_MINDURATION = 30;        // minimum minute of duration between switch events
    public static int MINUTE_EDGE = 30;               // number of minutes to include in margin at end and beginning of to be able to target point

    /**
     * Seconds in one day; it is the end bound of the last item and the scale for converting
     * between time and y position.
     */
    public static int TOTAL_SECONDS = 86400;

    /**
     * True when the gateway reports any device function modes; set only by configure and used to
     * block timeline touches outside heating mode.
     */
    private boolean hasDeviceFunctionModes;
    /**
     * Mirrors the gateway's heating-mode observable through setInHeatingMode.
     */
    private boolean inHeatingMode;

    private FragmentDayplanDetailBinding binding;
    /**
     * Sticky label shown near the top of the scroll view naming the item at the current scroll
     * position.
     */
    private LayoutDayplanHourlabelBinding hourLabelBinding;

    private DayplanT400Fragment dayplanT400Fragment;
    private DayplanDragHandlerFragment dayplanDragHandlerFragment;
    private Dayplan dayplan;
    /**
     * Start time in seconds of a just-saved function plan item; whichever of scrollToStart or the
     * delayed scroll in functionPlanItemSaved runs first consumes it and resets it to null.
     */
    private Integer focusStartTime = null;
    private boolean dontOfferCreateNewOnSave = false;
    /**
     * Guards save against re-entry while a save pass is in progress.
     */
    private boolean saveOperationRunning = false;
    private Weekday day;

    /**
     * Rounds up to the next multiple of MINUTE_INTERVAL minutes, e.g. 1000 s with a 15-minute
     * interval: 1000 / 900 = 1.11, ceil gives 2, result 1800 s.
     */
    public long roundedStartTime(long startTime) {
        return (long) (Math.ceil(startTime / (MINUTE_INTERVAL * 60.0f)) * (MINUTE_INTERVAL * 60));
    }


    /**
     * Builds the fragment through the two-argument factory, then sets the save flag.
     */
    public static DayplanDetailFragment newInstance(Dayplan dayplan, Weekday day, boolean dontOfferCreateNewOnSave) {
        DayplanDetailFragment fragment = newInstance(dayplan, day);
        fragment.setDontOfferCreateNewOnSave(dontOfferCreateNewOnSave);
        return fragment;
    }

    public static DayplanDetailFragment newInstance(Dayplan dayplan, Weekday day) {
        DayplanDetailFragment fragment = newInstance(dayplan);
        fragment.setDay(day);
        return fragment;
    }

    /**
     * The fragment edits a new Dayplan built from the given one; the model's stored dayplan is
     * updated from it only after a successful save. The gateway is assigned before configure
     * because configure reads its parameters.
     */
    public static DayplanDetailFragment newInstance(Dayplan dayplan) {
        DayplanDetailFragment fragment = new DayplanDetailFragment();
        fragment.setDayplan(new Dayplan(dayplan));
        fragment.gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (fragment.gateway != null)
            fragment.configure();
        return fragment;
    }

    @Override
    public String helpScreenTitle() {
        return getString(R.string.HelpScreen_DayplanEdit_Title);
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        List<HelpScreenFragment.HelpScreenSection> helpScreenSections = new ArrayList<>();

        ArrayList<String> texts = ArrayUtils.toArrayList(new String[]{
                getString(R.string.HelpScreen_DayplanEdit_Generic_AdjustTime),
                getString(R.string.HelpScreen_DayplanEdit_Generic_Tap),
                getString(R.string.HelpScreen_DayplanEdit_Generic_Save)
        });

        // The null entries keep images aligned one-to-one with texts for the two texts without an
        // illustration.
        ArrayList<Integer> images = ArrayUtils.toArrayList(new Integer[]{
                R.drawable.help_dayplanedit_adjusttime,
                null,
                null
        });

        helpScreenSections.add(new HelpScreenFragment.HelpScreenSection(
                getContext(),
                getString(R.string.HelpScreen_DayplanEdit_Section_Generic),
                texts.toArray(new String[0]),
                images.toArray(new Integer[0])
        ));

        if (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {

            ArrayList<String> texts2 = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_DayplanEdit_Connect_AddFunction)
            });

            ArrayList<Integer> images2 = ArrayUtils.toArrayList(new Integer[]{
                    R.drawable.help_dayplanedit_connect_addfunction
            });

            helpScreenSections.add(new HelpScreenFragment.HelpScreenSection(
                    getContext(),
                    getString(R.string.HelpScreen_DayplanEdit_ConnectSection),
                    texts2.toArray(new String[0]),
                    images2.toArray(new Integer[0])
            ));
        }

        if (gateway.getGatewayType() == Gateway.GatewayType.Wivar) {
            ArrayList<String> texts2 = ArrayUtils.toArrayList(new String[]{
                    getString(R.string.HelpScreen_DayplanEdit_Wivar_AddFunction)
            });

            ArrayList<Integer> images2 = ArrayUtils.toArrayList(new Integer[]{
                    R.drawable.help_dayplanedit_wivar_addfunction
            });

            helpScreenSections.add(new HelpScreenFragment.HelpScreenSection(
                    getContext(),
                    getString(R.string.HelpScreen_DayplanEdit_WivarSection),
                    texts2.toArray(new String[0]),
                    images2.toArray(new Integer[0])
            ));
        }

        return helpScreenSections;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Binds the layout, wires the function-mode flags into the drag handler, adds the sticky
        // hour label, and defers child fragment insertion until the scroll view has a measured
        // height.
        binding = FragmentDayplanDetailBinding.inflate(inflater, container, false);

        setHasOptionsMenu(true);
        binding.setDayplan(dayplan);

        // True when at least one device in any room has runnable property definitions.
        boolean devicesWithRunnablePropertyDefInaccessible = Stream.of(gateway.getModel().getRooms())
                .flatMap(room -> Stream.of(room.devices))
                .filter(device -> !device.runnablePropertyDefinitions(gateway).isEmpty())
                .count() > 0;
        // True when any room has temperature or ventilation boost enabled; a null observable value
        // counts as disabled.
        boolean someRoomHasBoostFunction = Stream.of(gateway.getModel().getRooms())
                .filter(room -> (room.temperatureBoosterFunctionEnabled.getValue() != null && room.temperatureBoosterFunctionEnabled.getValue()) || (room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue()))
                .count() > 0;
        boolean summerVentilationFunctionEnabled = gateway.getModel().getSummerVentilationFunctionEnabled().getValue() != null && gateway.getModel().getSummerVentilationFunctionEnabled().getValue();

        dayplanDragHandlerFragment = DayplanDragHandlerFragment.newInstance(dayplan);
        dayplanDragHandlerFragment.setDayplanDetailFragment(this);

        // The target-selection button appears only when the gateway lists no device function modes
        // but some room or device offers a runnable function, boost or summer ventilation.
        if (gateway.getGatewayParameters().getDeviceFunctionModes().isEmpty() && (devicesWithRunnablePropertyDefInaccessible || someRoomHasBoostFunction || summerVentilationFunctionEnabled)) {
            // no device function modes, but runnable device functions, boost or summer ventilation are available: open the function target selection
            binding.setOpenFunctionTargetSelection(true);
            dayplanDragHandlerFragment.setHasFunctionModes(false);
        } else if (gateway.getGatewayParameters().getDeviceFunctionModes().isEmpty() && !devicesWithRunnablePropertyDefInaccessible && !someRoomHasBoostFunction){
            // no device function modes, no runnable device functions and no boost
            binding.setOpenFunctionTargetSelection(false);
            dayplanDragHandlerFragment.setHasFunctionModes(false);
        } else {
            binding.setOpenFunctionTargetSelection(false);
            dayplanDragHandlerFragment.setHasFunctionModes(true);
        }

        // hasDeviceFunctionModes was set by configure in newInstance, so it is false here if no
        // gateway was present at creation.
        binding.setHasFunctionModes(hasDeviceFunctionModes);
        dayplanT400Fragment = DayplanT400Fragment.newInstance(this, dayplan);

        hourLabelBinding = LayoutDayplanHourlabelBinding.inflate(inflater, container, false);
        hourLabelBinding.setContext(getContext());
        hourLabelBinding.setVisible(false);
        hourLabelBinding.setDayplanDetailFragment(this);
        // The label starts on the first item, which assumes the dayplan has at least one item;
        // updateStickyLabel replaces it on every scroll.
        hourLabelBinding.setDayplanItem(dayplan.dayplanItems.get(0));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // A 64 dp left inset, placed below the top divider, so the label sits over the timeline
        // column.
        layoutParams.setMargins((int) UIUtils.convertDpToPixel(64f, getContext()), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.dividerTop);
        binding.dayplanContainer.addView(hourLabelBinding.getRoot(), layoutParams);

        binding.dayplanBlockView.setClickable(true);
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs; the popup is built only on ACTION_UP.
        binding.dayplanBlockView.setOnTouchListener((view, event) -> {
            // dayplan view is not touchable with device function modes outside heating mode
            if (hasDeviceFunctionModes && !inHeatingMode) {
                return false;
            }

            // pop up the item menu when the user releases the touch
            if(event.getAction() == MotionEvent.ACTION_UP) {

                if(getContext() != null) {

                    // The tap's y offset is snapped to the nearest MINUTE_INTERVAL by
                    // getTimeFromY, then resolved to the item in effect at that time.
                    final int timeNow = getTimeFromY(event.getY());
                    final DayplanItem baseDayplanItem = getDayplanItemForTime(timeNow);

                    LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                    View popupView = layoutInflater.inflate(R.layout.dayplan_popup, null);

                    // -1 is MATCH_PARENT for both dimensions, so the popup covers the window and a
                    // tap anywhere reaches its handlers.
                    final PopupWindow popupWindow = new PopupWindow(
                            popupView,
                            -1,
                            -1);

                    popupWindow.setTouchable(true);
                    popupWindow.setFocusable(true);

                    popupWindow.setAnimationStyle(-1);
                    // Show popup
                    popupWindow.showAtLocation(binding.dayplanContainer, Gravity.FILL_VERTICAL, binding.dayplanDetailScrollview.getWidth() / 2, binding.dayplanDetailScrollview.getHeight());

                    int indexOfCurrent = dayplan.dayplanItems.indexOf(baseDayplanItem);
                    // End of the tapped item: the next item's start, or the end of the day when it
                    // is the last item.
                    long afterRRTETime = TOTAL_SECONDS;
                    if(dayplan.dayplanItems.size() > (indexOfCurrent + 1)) {
                        afterRRTETime = dayplan.dayplanItems.get(indexOfCurrent + 1).startTime;
                    }

                    // Splitting needs a span of at least MINUTE_MINDURATION * 120 seconds; with 30
                    // minutes that is 3600 s, so an item from 6:00 to 7:00 can split but one from
                    // 6:00 to 6:45 cannot.
                    boolean enoughTimeForSplit = afterRRTETime - baseDayplanItem.startTime >= MINUTE_MINDURATION * 120;
                    DayplanPopupBinding itemBinding = DayplanPopupBinding.bind(popupView);
                    itemBinding.setIsOnly(dayplan.dayplanItems.size() == 1);
                    itemBinding.setDayplanItem(baseDayplanItem);
                    itemBinding.setIsT400(hasDeviceFunctionModes);
                    itemBinding.setCanSplit(enoughTimeForSplit);
                    // The three mode handlers change the item in place on the edited copy; nothing
                    // reaches the gateway until save.
                    itemBinding.setAsleepHandler(() -> {
                        popupWindow.dismiss();
                        baseDayplanItem.tempMode = TempMode.ModeHomeAsleep;
                        invalidateViews();
                    });
                    itemBinding.setAwakeHandler(() -> {
                        popupWindow.dismiss();
                        baseDayplanItem.tempMode = TempMode.ModeHomeAwake;
                        invalidateViews();
                    });
                    itemBinding.setAwayHandler(() -> {
                                popupWindow.dismiss();
                                baseDayplanItem.tempMode = TempMode.ModeAway;
                                invalidateViews();
                            });
                    itemBinding.setSplitHandler(() -> {
                        // Splitting adds an item, so it first checks the combined item limit,
                        // which shows an alert when the limit is reached.
                        if (checkCanAddMoreDayplans()) {
                            splitDayplanItem(baseDayplanItem);
                        }
                        popupWindow.dismiss();
                    });
                    itemBinding.setDeleteHandler(() -> {
                        deleteDayplanItem(baseDayplanItem);
                        popupWindow.dismiss();
                    });
                    itemBinding.setCancelHandler(popupWindow::dismiss);
                }
            }

            return false;
        });

        // Runs once, after the first layout pass gives the scroll view a real height; the listener
        // removes itself so later layouts do not add the child fragments again.
        binding.dayplanDetailScrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null) {
                    binding.dayplanDetailScrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.LayoutParams layoutParams = binding.extendedDayplanView.getLayoutParams();
                    // Sets the content height to PAGES_PER_DAY scroll-view heights, the scale that
                    // getYFromTime and getTimeFromY assume.
                    layoutParams.height = binding.dayplanDetailScrollview.getHeight() * PAGES_PER_DAY;
                    binding.extendedDayplanView.requestLayout();

                    // Both children are added to the extended view's container; the drag handler
                    // is added first.
                    getFragmentManager().beginTransaction().add(binding.extendedDayplanView.getId(), dayplanDragHandlerFragment).commitAllowingStateLoss();
                    getFragmentManager().beginTransaction().add(binding.extendedDayplanView.getId(), dayplanT400Fragment).commitAllowingStateLoss();

                    int[] dayplanDetailScrollViewLocation = new int[]{0, 0};
                    binding.dayplanDetailScrollview.getLocationInWindow(dayplanDetailScrollViewLocation);
                    // Passes the window y of the scroll view's vertical midpoint to the drag
                    // handler.
                    dayplanDragHandlerFragment.setHalfwayScrollViewY(binding.dayplanDetailScrollview.getHeight() / 2 + dayplanDetailScrollViewLocation[1]);
                    scrollToStart();
                }
            }
        });

        // Any scroll dismisses the name keyboard and re-evaluates which item the sticky label
        // shows and whether it is visible.
        binding.dayplanDetailScrollview.getViewTreeObserver().addOnScrollChangedListener(() -> {
            hideKeyboard();
            updateStickyLabel();
        });

        binding.functionplanAddBoosterIcon.setImageDrawable(IconUtils.INSTANCE.functionModeIcon(getResources(), FunctionMode.TemperatureBoost, FunctionMode.State.Normal, gateway));
        // Each add button goes to the function editor for a fixed function mode, but only while
        // the combined item limit is not reached.
        binding.functionplanAddBooster.setOnClickListener(view -> {
            if (checkCanAddMoreDayplans()) {
                getBaseTabFragment().goTo(FunctionEditFragment.newInstance(dayplan, FunctionMode.TemperatureBoost, null));
            }
        });
        binding.functionplanAddDrytowel.setOnClickListener(view -> {
            if (checkCanAddMoreDayplans()) {
                getBaseTabFragment().goTo(FunctionEditFragment.newInstance(dayplan, FunctionMode.TowelDry, null));
            }
        });
        binding.functionplanAddRadiator.setOnClickListener(view -> {
            if (checkCanAddMoreDayplans()) {
                getBaseTabFragment().goTo(FunctionEditFragment.newInstance(dayplan, FunctionMode.Radiator, null));
            }
        });
        binding.functionplanAddWarmtowel.setOnClickListener(view -> {
            if (checkCanAddMoreDayplans()) {
                getBaseTabFragment().goTo(FunctionEditFragment.newInstance(dayplan, FunctionMode.TowelPreheat, null));
            }
        });

        binding.dayplanName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps dayplan.dayplanName in step with the field on every edit, so save's
                // duplicate and empty checks see the typed name.
                dayplanNameChanged(s);
            }
        });

        // show function edit buttons according to gateway parameters
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        if (gateway != null) {
            List<FunctionMode> functionModes = gateway.getGatewayParameters().getDeviceFunctionModes();

            if (functionModes.contains(FunctionMode.TemperatureBoost)) {
                binding.functionplanAddBooster.setVisibility(View.VISIBLE);
            } else {
                binding.functionplanAddBooster.setVisibility(View.GONE);
            }

            if (functionModes.contains(FunctionMode.Radiator)) {
                binding.functionplanAddRadiator.setVisibility(View.VISIBLE);
            } else {
                binding.functionplanAddRadiator.setVisibility(View.GONE);
            }

            if (functionModes.contains(FunctionMode.TowelPreheat)) {
                binding.functionplanAddWarmtowel.setVisibility(View.VISIBLE);
            } else {
                binding.functionplanAddWarmtowel.setVisibility(View.GONE);
            }

            if (functionModes.contains(FunctionMode.TowelDry)) {
                binding.functionplanAddDrytowel.setVisibility(View.VISIBLE);
            } else {
                binding.functionplanAddDrytowel.setVisibility(View.GONE);
            }

        }

        // Opens the room and device picker for functions that are not device function modes.
        binding.addFunctionSelectTarget.setOnClickListener(this::addFunctionSelectTargetClicked);

        return binding.getRoot();
    }

    /**
     * Counts dayplan items and function plan items together against the gateway maximum, e.g. 7 +
     * 3 with a maximum of 10 is refused with an alert and false.
     */
    private boolean checkCanAddMoreDayplans() {
        if (dayplan.dayplanItems.size() + dayplan.functionPlanItems.size() >= gateway.getGatewayParameters().getMaximumDayplanItems()) {

            AlertFactory.getInstance().showAlert(
                    getString(R.string.DayplanEdit_maxDayplanItemsTitle),
                    String.format(getString(R.string.DayplanEdit_maxDayplanItemsBody), gateway.getGatewayParameters().getMaximumDayplanItems()),
                    () -> {},
                    null,
                    null
            );

            return false;
        }

        return true;
    }

    public void dayplanNameChanged(Editable s) {
        if (dayplan != null) {
            dayplan.dayplanName = s.toString();
        }
    }

    private void hideKeyboard() {
        // Only acts while the name field has focus; focus is cleared so the next scroll does not
        // try again.
        if (binding != null && binding.dayplanName.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.dayplanName.getWindowToken(), 0);
            binding.dayplanName.clearFocus();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_dayplan, menu);
        // The save items are configured before the superclass adds its own menu handling.
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // A null follow-up action makes a successful save navigate back with the weekday
            // assignment bundle.
            save(null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void save(Function0<Unit> furtherAction) {
        Gateway gateway = model.getCurrentGateway().getValue();

        if (gateway != null && !saveOperationRunning) {
            saveOperationRunning = true;

            // Length limits come from Constants and are checked on the field text; when the
            // binding has been cleared these checks are skipped.
            if (binding != null && binding.dayplanName.getText().toString().length() < Constants.textSizeMin) {

                AlertFactory.getInstance().showAlert(
                        getString(R.string._errorAlertTitle),
                        getString(R.string.alert_dayplan_text_too_small),
                        () -> {},
                        null,
                        null
                );

            } else if (binding != null && binding.dayplanName.getText().toString().length() > Constants.textSizeMax) {

                AlertFactory.getInstance().showAlert(
                        getString(R.string._errorAlertTitle),
                        getString(R.string.alert_dayplan_text_too_large),
                        () -> {},
                        null,
                        null
                );

            } else {
                // Names are compared case-insensitively against every other dayplan in the model;
                // the dayplan with the same id is the stored version of this one and is skipped.
                for (Dayplan dp : gateway.getModel().getDayplans()) {
                    if (dayplan.dayplanName.equalsIgnoreCase(dp.dayplanName) && dp.id != dayplan.id) {
                        AlertFactory.getInstance().showAlert(
                                getString(R.string.DayplanEdit_invaliDayplanNameTitle),
                                getString(R.string.DayplanEdit_invaliDayplanNameBody),
                                () -> {},
                                null,
                                null
                        );
                        saveOperationRunning = false;
                        return;
                    }
                }

                if (dayplan.dayplanName.isEmpty()) {
                    AlertFactory.getInstance().showAlert(
                            getString(R.string.DayplanEdit_noDayplanNameTitle),
                            getString(R.string.DayplanEdit_noDayplanNameBody),
                            () -> {},
                            null,
                            null
                    );
                    saveOperationRunning = false;
                    return;
                }

                // Every dayplan item whose start time equals a function plan item's start time is
                // moved 60 s earlier, e.g. an item and a function both at 25200 s leave the item
                // at 25140 s.
                Stream.of(dayplan.dayplanItems).filter(dayplanItem -> !Stream.of(dayplan.functionPlanItems).filter(functionPlanItem -> functionPlanItem.startTime == dayplanItem.startTime).collect(Collectors.toList()).isEmpty()).forEach(dayplanItem -> dayplanItem.startTime -= 60);

                // Merges runs of neighbouring items with the same temperature mode by removing the
                // later one and rechecking the same index, e.g. Awake 0, Awake 21600, Away 28800
                // becomes Awake 0, Away 28800.
                int i = 0;
                while (i < dayplan.dayplanItems.size() - 1) {
                    if (dayplan.dayplanItems.get(i).tempMode == dayplan.dayplanItems.get(i + 1).tempMode) {
                        dayplan.dayplanItems.remove(i + 1);
                    } else {
                        i++;
                    }
                }

                dontOfferCreateNewOnSave = false;

                saveDayplan(furtherAction);
            }
            // Reset right after the request starts; the network callback in saveDayplan arrives
            // later.
            saveOperationRunning = false;
        }
    }

    @Override
    public void clearBinding() {
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag in case a save pass left it set before the fragment was paused.
        saveOperationRunning = false;

        invalidateViews();
        Handler handler = new Handler(Looper.getMainLooper());
        // Repeats the redraw 500 ms later on the main thread.
        handler.postDelayed(this::invalidateViews, 500);
    }

    private void saveDayplan(Function0<Unit> furtherAction) {
        Gateway gateway = model.getCurrentGateway().getValue();

        if (gateway != null) {

            // On failure nothing happens and the screen stays open; on success the stored dayplan
            // with the returned id is updated from this edited copy.
            PlanOperations.setDayplan(gateway, dayplan, (success, newDayplan) -> {
                if (success) {

                    Optional<Dayplan> dayplanOptional = Stream.of(gateway.getModel().getDayplans())
                            .filter(dp -> dp.id == newDayplan.id).findFirst();
                    if (dayplanOptional.isPresent()) {
                        Dayplan storedDayplan = dayplanOptional.get();
                        storedDayplan.updateFromNew(dayplan);
                    }

                    Bundle bundle = new Bundle();

                    // The bundle tells the previous tab which weekday should now use the returned
                    // dayplan id; without a weekday it stays empty.
                    if (day != null) {
                        bundle.putString("CHANGE_WEEKDAY_ID", day.name());
                        bundle.putInt("CHANGE_WEEKDAY_TO", newDayplan.id);
                    }

                    if (furtherAction != null) {
                        furtherAction.invoke();
                    } else {
                        getBaseTabFragment().goBackWithTabArguments(bundle);
                    }

                    // If the gateway parameters ask for it, the room is re-requested after saving;
                    // the result is ignored.
                    if (gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_SAVING_DAY_PLAN) && gateway.getWivarRoom() != null) {
                        SiteOperations.getRoomRequest(gateway, gateway.getWivarRoom().id, (success1, room1) -> {});
                    }
                }
            });
        }
    }

    private void deleteDayplanItem(DayplanItem dayplanItem) {
        // When the first item is removed, the new first item is pulled back to start at 0, so the
        // day still begins at midnight.
        int index = dayplan.dayplanItems.indexOf(dayplanItem);
        dayplan.dayplanItems.remove(index);
        if (index == 0) {
            dayplan.dayplanItems.get(0).startTime = 0;
        }
        invalidateViews();
    }

    /**
     * Inserts a copy with the same mode halfway to the next item or to midnight, rounded down to
     * MINUTE_INTERVAL. Example: items at 0 and 4500 s give a midpoint of 2250, minus 2250 % 900 =
     * 450, so the new item starts at 1800.
     */
    private void splitDayplanItem(DayplanItem dayplanItem) {
        int index = dayplan.dayplanItems.indexOf(dayplanItem);
        long afterRRTETime = TOTAL_SECONDS;
        if(dayplan.dayplanItems.size() > (index + 1)) {
            afterRRTETime = dayplan.dayplanItems.get(index + 1).startTime;
        }
        final long timeDifference = afterRRTETime - dayplanItem.startTime;
        final long differenceHalf = dayplanItem.startTime + (timeDifference / 2);
        final long roundedDifferenceHalf = differenceHalf - (differenceHalf % (MINUTE_INTERVAL * 60));
        final DayplanItem splitItem = new DayplanItem(roundedDifferenceHalf, dayplanItem.tempMode);
        dayplan.dayplanItems.add(index + 1, splitItem);
        invalidateViews();
    }

    private void scrollToStart() {

        int scrollToValue = 0;

        // Without a pending focus time, targets the later of the second dayplan item's start and
        // the earliest function plan start, minus the label window. If both are 0 it targets 21600
        // s. Example: 25200 s with a 60-minute window gives 21600 s.
        if (focusStartTime == null) {
            // The second item is used because the first starts at midnight; it is ignored when
            // device function modes exist and heating is off.
            long firstThermostatTime = !inHeatingMode && hasDeviceFunctionModes ? 0 : dayplan.dayplanItems.size() > 1 ? dayplan.dayplanItems.get(1).startTime : 0;

            long firstThermostatFunctionPlan = dayplan.functionPlanItems.isEmpty() ? 0 : Stream.of(dayplan.functionPlanItems).min(new Comparator<FunctionPlanItem>() {
                @Override
                public int compare(FunctionPlanItem o1, FunctionPlanItem o2) {
                    // Orders function plan items by start time so min returns the earliest one.
                    return (int) (o1.startTime - o2.startTime);
                }
            }).orElse(null) != null ? Stream.of(dayplan.functionPlanItems).min(new Comparator<FunctionPlanItem>() {
                @Override
                public int compare(FunctionPlanItem o1, FunctionPlanItem o2) {
                    return (int) (o1.startTime - o2.startTime);
                }
            }).orElse(null).startTime : 0;

            if (Math.min(firstThermostatTime, firstThermostatFunctionPlan) != 0) {
                scrollToValue = Math.round(getYFromTime((int) (Math.max(firstThermostatTime, firstThermostatFunctionPlan) - MINUTE_LABEL_VISIBILITY * 60)));
            } else if (Math.max(firstThermostatTime, firstThermostatFunctionPlan) != 0) {
                scrollToValue = Math.round(getYFromTime((int) (Math.max(firstThermostatTime, firstThermostatFunctionPlan) - MINUTE_LABEL_VISIBILITY * 60)));
            } else {
                scrollToValue = Math.round(getYFromTime(21600));
            }
            // A target before midnight gives a negative offset, which is clamped to the top.
            if (scrollToValue < 0) {
                scrollToValue = 0;
            }
        } else {
            // A pending focus time from functionPlanItemSaved wins and is consumed here.
            scrollToValue = (int) getYFromTime(Math.max(0, focusStartTime - MINUTE_LABEL_VISIBILITY * 60));
            focusStartTime = null;
        }
        int finalScrollToValue = scrollToValue;
        // The 400 ms delay lets the child fragments attach and lay out before scrolling.
        binding.dayplanDetailScrollview.postDelayed(() -> binding.dayplanDetailScrollview.smoothScrollTo(0, finalScrollToValue), 400);
    }

    /**
     * Linear mapping of seconds to pixels over the full content height, e.g. height 1000 px with 2
     * pages: 21600 * 2000 / 86400 = 500 px.
     */
    public float getYFromTime(int time) {
        return (float) time * binding.dayplanDetailScrollview.getHeight() * PAGES_PER_DAY / TOTAL_SECONDS;
    }

    public int getTimeFromY(float yPos) {
        // rounds the clicked time back to specified MINUTE_INTERVAL
        int time = Math.round(TOTAL_SECONDS * yPos / (binding.dayplanDetailScrollview.getHeight() * PAGES_PER_DAY) / (MINUTE_INTERVAL * 60)) * 60 * MINUTE_INTERVAL;
        return time;
    }

    /**
     * Copies the gateway's edit settings into the static timing fields and sets
     * hasDeviceFunctionModes; it requires gateway to be set and must run before the view is built.
     */
    public void configure() {
        IGatewayParameters gatewayParameters = gateway.getGatewayParameters();
        MINUTE_INTERVAL = gatewayParameters.getDayPlanEditMinuteInterval();
        MINUTE_MINDURATION = gatewayParameters.getDayPlanEditMinuteMinDuration();

        if (gateway.getGatewayType() == Gateway.GatewayType.ConnectBox) {
            MINUTE_LABEL_VISIBILITY = MINUTE_LABEL_VISIBILITY_CONNECT;
        } else {
            MINUTE_LABEL_VISIBILITY = MINUTE_LABEL_VISIBILITY_REST;
        }

        PAGES_PER_DAY = gatewayParameters.getDayPlanEditPagesPerDay();

        hasDeviceFunctionModes = !gatewayParameters.getDeviceFunctionModes().isEmpty();
    }

    /**
     * Shows the label for the item at the top of the visible area unless heating mode is
     * unsupported or off, the next switch or midnight is within the label window, or the scroll
     * position is under 5 minutes.
     */
    private void updateStickyLabel() {
        if (binding != null) {
            int scrollPos = binding.dayplanDetailScrollview.getScrollY();
            int scrollTime = dayplanDragHandlerFragment.getTimeFromY(scrollPos);
            DayplanItem dayplanItem = getDayplanItemForTime(scrollTime);
            hourLabelBinding.setDayplanDetailFragment(this);
            hourLabelBinding.setDayplanItem(dayplanItem);

            boolean t400AvoidShowingSwitchPoints = gateway.getGatewayFeatures().getSupportsConditionalHeatingMode() && !gateway.getModel().getT400HeatingModeEnabled().getValue();

            boolean nearToMiddleNextSwitch;
            int indexOfDayplan = dayplan.dayplanItems.indexOf(dayplanItem);
            if (indexOfDayplan + 1 < dayplan.dayplanItems.size()) {
                // Example with a 60-minute window: scroll time 20000 s and next switch at 21600 s
                // differ by 1600 s, under 3600, so the label hides to avoid overlapping that
                // switch's own label.
                nearToMiddleNextSwitch = (dayplan.dayplanItems.get(indexOfDayplan + 1).startTime - scrollTime) < (MINUTE_LABEL_VISIBILITY * 60);
            } else {                                      // no next dayplanItem, so the dayplanItem is the last in the day plan
                nearToMiddleNextSwitch = (TOTAL_SECONDS - scrollTime) < (MINUTE_LABEL_VISIBILITY * 60);
            }

            hourLabelBinding.setVisible(!t400AvoidShowingSwitchPoints && !nearToMiddleNextSwitch && scrollTime >= 5 * 60);
            // Applied immediately so the label does not lag behind the scroll.
            hourLabelBinding.executePendingBindings();
        }
    }

    @Override
    public String getTitle(Context context) {
        return dayplan != null ? dayplan.dayplanName : "";
    }

    /**
     * Returns the last item starting strictly before the given time, or the first item when none
     * does; this relies on items being in ascending start order. With items at 0, 21600 and 36000,
     * time 21600 resolves to the item at 0.
     */
    public DayplanItem getDayplanItemForTime(int scrollTime) {
        DayplanItem dayplanItem = dayplan.dayplanItems.get(0);

        for (DayplanItem candidateItem : dayplan.dayplanItems) {
            if (candidateItem.startTime >= scrollTime) {
                break;
            }
            dayplanItem = candidateItem;
        }
        return dayplanItem;
    }


    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        // The subscription is held in the base class's gateway bag and delivers heating-mode
        // changes on the main thread.
        if (gateway != null) {
            gatewaySubscriptionBag.add(gateway.getModel().getT400HeatingModeEnabled().observeOn(AndroidSchedulers.mainThread()).subscribe(this::setInHeatingMode));
        }
    }

    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
    }

    /**
     * Redraws the drag handler and block view and refreshes the label; it dereferences objects
     * created in onCreateView, so it must only run after that.
     */
    public void invalidateViews() {
        dayplanDragHandlerFragment.invalidateView();
        binding.dayplanBlockView.invalidate();
        updateStickyLabel();
    }

    /**
     * Scrolls 20 px up and returns the current top edge of the visible area.
     */
    public int doScrollUp() {
        binding.dayplanDetailScrollview.smoothScrollBy(0, -20);
        return binding.dayplanDetailScrollview.getScrollY();
    }

    /**
     * Scrolls 20 px down and returns the current bottom edge of the visible area.
     */
    public int doScrollDown() {
        binding.dayplanDetailScrollview.smoothScrollBy(0, 20);
        return binding.dayplanDetailScrollview.getScrollY() + binding.dayplanDetailScrollview.getHeight();
    }

    public void setDontOfferCreateNewOnSave(boolean dontOfferCreateNewOnSave) {
        this.dontOfferCreateNewOnSave = dontOfferCreateNewOnSave;
    }

    public void openFunctionEdit(FunctionPlanItem functionPlanItem) {
        // Opens the function editor for an existing function plan item of this dayplan.
        getBaseTabFragment().goTo(FunctionEditFragment.newInstance(dayplan, functionPlanItem, null));
    }

    /**
     * Pushes the mode to the block view, the drag handler and the label; it dereferences binding
     * without a check, so values must arrive after onCreateView.
     */
    public void setInHeatingMode(Boolean inHeatingMode) {
        this.inHeatingMode = inHeatingMode;
        binding.dayplanBlockView.setInHeatingMode(inHeatingMode);
        dayplanDragHandlerFragment.setInHeatingMode(inHeatingMode);
        hourLabelBinding.getRoot().setVisibility(inHeatingMode ? View.VISIBLE : View.GONE);
    }

    public void setDay(Weekday day) {
        this.day = day;
    }

    @Override
    public LockableObject getLockableObject(Context context) {
        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        // Locking is only used when the gateway supports concurrent multi user
        if (gateway != null && gateway.getGatewayFeatures().getConcurrentMultiUser()) {
            return new LockableObject(
                    response -> {
                        Gateway gw = Model.Static.getInstance().getCurrentGateway().getValue();

                        if (gw != null) {
                            PlanOperations.lockDayplan(gw, dayplan, (success, dayplanItem, appPairing) -> {

                                response.handleResult(success);

                                // When the lock is refused and the holder's pairing is known, the
                                // alert names that holder's nickname.
                                if (!success && appPairing != null) {
                                    AlertFactory.getInstance().showAlert(
                                            context.getString(R.string._errorAlertTitle),
                                            String.format(context.getString(R.string.DayplanEdit_dayplanAlreadyLocked), appPairing.nickName),
                                            () -> {},
                                            null,
                                            null
                                    );
                                }
                            });
                        }
                    },
                    () -> {
                        Gateway gw = Model.Static.getInstance().getCurrentGateway().getValue();
                        if (gw != null) {
                            PlanOperations.releaseLockDayplan(gw, dayplan, (success, dayplanItem, appPairing) -> {});
                        }
                    }
            );
        }

        return null;
    }

    /**
     *  Focus scrolls to give functionPlanItem in t400 case to be shown in focus.
     */

    @Override
    public void functionPlanItemSaved(FunctionPlanItem functionPlanItem) {
        // Stores the time so that if scrollToStart runs first it scrolls there and clears it,
        // leaving the delayed scroll below with nothing to do.
        focusStartTime = (int) functionPlanItem.startTime;

        binding.dayplanDetailScrollview.postDelayed(() -> {
            if (focusStartTime != null) {
                // Scrolls so the item appears one label window below the top edge, clamped at
                // midnight.
                int scrollToValue = (int) getYFromTime(Math.max(0, focusStartTime - MINUTE_LABEL_VISIBILITY*60));
                binding.dayplanDetailScrollview.smoothScrollTo(0, scrollToValue);
                focusStartTime = null;
            }
        }, 600);

    }

    public void addFunctionSelectTargetClicked(View v) {
        // Offers rooms with temperature or ventilation boost enabled or with a device that has
        // runnable property definitions, the same test used in onCreateView. After the editor
        // saves, deletes or cancels, navigation pops back here.
        SelectFunctionTargetFragment selectFunctionTargetFragment = SelectFunctionTargetFragment.newInstance(Stream.of(gateway.getModel().getRooms()).filter(room -> (room.temperatureBoosterFunctionEnabled.getValue() != null && room.temperatureBoosterFunctionEnabled.getValue()) || (room.ventilationBoosterFunctionEnabled.getValue() != null && room.ventilationBoosterFunctionEnabled.getValue()) || Stream.of(room.devices).filter(device -> !device.runnablePropertyDefinitions(gateway).isEmpty()).count() > 0).collect(Collectors.toList()), new SelectFunctionTargetFragment.ISelectFunctionTargetCallback() {
            @Override
            public void roomDeviceSelected(Room room, Device device) {
                getBaseTabFragment().goTo(FunctionEditFragment.newInstance(dayplan, room, device, new FunctionEditFragment.IFunctionEditFragmentCallback() {
                    @Override
                    public void functionPlanItemDeleted(FunctionPlanItem plan) {
                        baseFragmentGoBack();
                    }

                    @Override
                    public void functionPlanItemSaved(FunctionPlanItem plan) {
                        baseFragmentGoBack();
                    }

                    @Override
                    public void functionPlanItemEditCancelled(FunctionPlanItem plan) {
                        baseFragmentGoBack();
                    }
                }));
            }

            @Override
            public void cancelled() {
            }
        });
        getBaseTabFragment().goTo(selectFunctionTargetFragment);
    }

}
