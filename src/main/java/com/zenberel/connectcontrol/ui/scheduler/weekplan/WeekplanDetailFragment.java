/*
 * Shows one weekplan for editing: each of seven weekday rows has a looping vertical pager whose
 * slots are a leading placeholder followed by the gateway's dayplans, and the slot a row rests on
 * is that day's choice. doLayout fills the adapters and scrolls each pager to the dayplan the
 * weekplan already assigns, and storeSelectedDaysInWeekplan writes the pager positions back into
 * the weekplan before the fragment pauses or saves. Saving checks the selections and the name,
 * then sends an add or an update request to the gateway and merges the returned plan into the
 * gateway model. A lock object lets concurrent multi-user gateways lock and release the plan.
 */
package com.zenberel.connectcontrol.ui.scheduler.weekplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.gatewayconfiguration.enums.LocalModelFunctions;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.Weekplan;
import com.minelix.connectcommon.model.agent.enums.Weekday;
import com.minelix.connectcommon.requests.PlanOperations;
import com.minelix.connectcommon.requests.SiteOperations;
import com.minelix.connectcommon.rx.ObservableList;
import com.google.android.gms.common.util.ArrayUtils;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentWeekplanDetailBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.common.LockableObject;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.ui.scheduler.NewDayplanFragment;
import com.zenberel.connectcontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.connectcontrol.ui.utils.WeekplanUtil;
import com.zenberel.connectcontrol.ui.wizards.HelpScreenFragment;
import com.zenberel.connectcontrol.utils.Constants;
import com.zenberel.connectcontrol.utils.WeekdayUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class WeekplanDetailFragment extends BasePageFragment {
    /**
     * Wraps the argument in a new Weekplan built by its constructor, so the fragment works on its
     * own instance rather than the caller's object.
     */
    public static WeekplanDetailFragment newInstance(Weekplan weekplan) {
        WeekplanDetailFragment fragment = new WeekplanDetailFragment();
        fragment.setWeekplan(new Weekplan(weekplan));
        return fragment;
    }

    /**
     * The gateway model's dayplan list, assigned only in doLayout; pager slot n maps to index n -
     * 1 of this list.
     */
    ObservableList<Dayplan> dayplans;
    private Weekplan weekplan;
    private FragmentWeekplanDetailBinding binding;
    /**
     * Index i of these three arrays is one row, and row i shows the weekday
     * WeekdayUtils.getStartDayCorrectedDay returns for i.
     */
    private TextView[] textViews;
    private CustomLoopRecyclerViewPager[] viewPagers;
    private WeekplanDetailDayAdapter[] adapters;
    TypedClickHandler<Weekday> newDayplanClickHandler;
    TypedClickHandler<Pair<Dayplan, Weekday>> dayplanClickHandler;
    private int initializedRecyclerViews = 0;

    /**
     * Guards save against overlapping requests; every early return and both request callbacks
     * reset it to false.
     */
    private boolean saveOperationRunning = false;

    @Override
    public void onPause() {
        super.onPause();
        // Copies the pager choices into the weekplan before leaving, so that doLayout on resume
        // scrolls each row back to the same dayplan after a dayplan screen has been visited.
        storeSelectedDaysInWeekplan();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentWeekplanDetailBinding.inflate(inflater, container, false);

        gateway = Model.Static.getInstance().getCurrentGateway().getValue();

        binding.setWeekplan(weekplan);
        setHasOptionsMenu(true);

        textViews = new TextView[]{
                binding.day0Daytext,
                binding.day1Daytext,
                binding.day2Daytext,
                binding.day3Daytext,
                binding.day4Daytext,
                binding.day5Daytext,
                binding.day6Daytext
        };

        viewPagers = new CustomLoopRecyclerViewPager[]{
                binding.day0Dayplan,
                binding.day1Dayplan,
                binding.day2Dayplan,
                binding.day3Dayplan,
                binding.day4Dayplan,
                binding.day5Dayplan,
                binding.day6Dayplan
        };

        adapters = new WeekplanDetailDayAdapter[7];

        // Checks the model's dayplan count against the gateway maximum; when the limit is reached
        // it shows an alert instead of opening the new-dayplan screen. With no gateway it always
        // navigates.
        newDayplanClickHandler = weekday -> {
            if (gateway != null && (gateway.getModel().getDayplans().size() >= gateway.getGatewayParameters().getMaximumDayplans())) {
                AlertFactory.getInstance().showAlert(getString(R.string.DayplanSchedules_maxDayplansTitle), String.format(getString(R.string.DayplanSchedules_maxDayplansBody), gateway.getGatewayParameters().getMaximumDayplans()), () -> {
                }, null, null);
            } else {
                getBaseTabFragment().goTo(NewDayplanFragment.newInstance(weekday));
            }
        };
        dayplanClickHandler = pair -> {
            Dayplan dayplan = pair.first;
            Weekday day = pair.second;
            getBaseTabFragment().goTo(DayplanDetailFragment.newInstance(dayplan, day));
        };

        // On first creation dayplans is still null when the adapters are built here; doLayout then
        // hands them the list.
        setupDays();

        doLayout();
        return binding.getRoot();
    }

    @Override
    public String helpScreenTitle() {
        return getString(R.string.HelpScreen_WeekplanEdit_Title);
    }

    @Override
    public List<HelpScreenFragment.HelpScreenSection> helpScreenSections() {
        List<HelpScreenFragment.HelpScreenSection> sections = new ArrayList<>();

        List<String> descriptions = ArrayUtils.toArrayList(new String[]{getString(R.string.HelpScreen_WeekplanEdit_Generic_Swipe), getString(R.string.HelpScreen_WeekplanEdit_Generic_Tap), getString(R.string.HelpScreen_WeekplanEdit_Generic_Save)});
        List<Integer> icons = ArrayUtils.toArrayList(new Integer[]{R.drawable.help_weekplanedit_swipe, R.drawable.help_weekplanedit_tap, null});

        sections.add(new HelpScreenFragment.HelpScreenSection(getContext(), getString(R.string.HelpScreen_WeekplanEdit_Title), descriptions.toArray(new String[0]), icons.toArray(new Integer[0])));
        return sections;
    }

    @Override
    public boolean helpScreenVisible() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        doLayout();
        // Id 255 is the value this class sends through addWeekplan, so a plan not yet on the
        // gateway opens with its name selected and the keyboard shown.
        if (weekplan.id == 255) {
            binding.weekplanName.setSelectAllOnFocus(true);
            // Posting defers focus and the keyboard request until the view has been attached; the
            // context check covers the fragment having detached before the runnable runs.
            binding.weekplanName.post(new Runnable() {
                @Override
                public void run() {
                    binding.weekplanName.requestFocus();
                    if (getContext() != null) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(binding.weekplanName, 0);
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        // Acts only while the name field has focus and an activity exists, then drops focus so the
        // cursor does not linger.
        if (binding.weekplanName.hasFocus() && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.weekplanName.getWindowToken(), 0);
            binding.weekplanName.clearFocus();
        }
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_weekplan, menu);
        updateSaveButtonMenuItems(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.saveWeekplan:
                // Passing null makes a successful save return via baseFragmentGoBack instead of an
                // exit callback.
                save(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void storeSelectedDaysInWeekplan() {
        for (int i = 0; i < 7; i++) {
            // Converts each pager's raw loop position into a list index. Example: with four items
            // and a pager at 1073741821, 1073741821 % 4 = 1, minus 1 gives index 0. The
            // placeholder slot yields -1 and is skipped, leaving that day's existing entry
            // untouched.
            Weekday day = adapters[i].getDay();
            int size = adapters[i].getItemCount();
            int currentPosition = viewPagers[i].getCurrentPosition() % size - 1;
            if (currentPosition >= 0 && currentPosition < dayplans.size()) {
                weekplan.dayplans.put(day, dayplans.get(currentPosition));
            }
        }
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    @Override
    public void save(Function0<Unit> exitCallback) {
        // Runs before the guard so the weekplan reflects the current pagers even when a save is
        // already in progress.
        storeSelectedDaysInWeekplan();
        if (weekplan == null || saveOperationRunning) {
            return;
        }

        saveOperationRunning = true;

        // A row left on the placeholder slot blocks the save with an alert.
        if (!checkSelectedDayplans()) {
            AlertFactory.getInstance().showAlert(getString(R.string.WeekplanEdit_missingDayplanNameErrorTitle), getString(R.string.WeekplanEdit_missingDayplanNameErrorBody), () -> {
            }, null, null);
            saveOperationRunning = false;
            return;
        }

        if (gateway == null) {
            saveOperationRunning = false;
            return;
        }

        // Length is checked on the text field itself, bounded inclusively by Constants.textSizeMin
        // and textSizeMax.
        String weekPlanName = binding.weekplanName.getText().toString();
        if (weekPlanName.length() < Constants.textSizeMin) {
            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_weekplan_text_too_small), () -> {
            }, null, null);
            saveOperationRunning = false;
            return;
        }
        if (weekPlanName.length() > Constants.textSizeMax) {
            AlertFactory.getInstance().showAlert(getString(R.string._errorAlertTitle), getString(R.string.alert_weekplan_text_too_large), () -> {
            }, null, null);
            saveOperationRunning = false;
            return;
        }

        //Check for unique name (but allow to save it when we are not renaming it - e.g. we are editing and we leave name the same)
        List<Weekplan> nonUniqueNames = Stream.of(gateway.getModel().getWeekplans()).filter(weekPlan -> weekPlan.weekplanName.equalsIgnoreCase(weekplan.weekplanName) && weekplan.id != weekPlan.id).toList();

        // A case-insensitive match with another plan's name is rejected, while a plan matching its
        // own id is excluded so an unchanged name can be saved again.
        if (nonUniqueNames.size() > 0) {
            AlertFactory.getInstance().showAlert(getString(R.string.WeekplanEdit_notUniqueDayplanNameErrorTitle), getString(R.string.WeekplanEdit_notUniqueDayplanNameErrorBody), () -> {
            }, null, null);
            saveOperationRunning = false;
            return;
        }

        if (weekplan.id == 255) {
            // On success the returned plan updates the model entry with its id, or is appended to
            // the gateway's weekplan list when none matches. On failure only the running flag is
            // cleared and the screen stays open.
            PlanOperations.addWeekplan(gateway, weekplan, ((success, result) -> {
                saveOperationRunning = false;
                if (success & (result != null) && gateway != null) {

                    Optional<Weekplan> weekplanOptional = Stream.of(gateway.getModel().getWeekplans()).filter(weeklyPlan -> result.id == weeklyPlan.id).findFirst();

                    if (weekplanOptional.isPresent()) {
                        weekplanOptional.get().updateFromNew(result);
                    } else {
                        ObservableList<Weekplan> storedWeekplans = gateway.getModel().getWeekplans();
                        storedWeekplans.add(result);
                    }

                    if (exitCallback != null) {
                        exitCallback.invoke();
                    } else {
                        baseFragmentGoBack();
                    }
                }
            }));
        } else {
            // Update path: the result only refreshes an existing model entry and is never
            // appended. If the gateway lists UPDATE_ROOM_AFTER_WEEK_PLAN_CHANGE and has a wivar
            // room, a room request is also fired whose response is ignored.
            PlanOperations.setWeekplan(gateway, weekplan, ((success, result) -> {
                saveOperationRunning = false;
                if (success & (result != null) && gateway != null) {
                    Optional<Weekplan> weekplanOptional = Stream.of(gateway.getModel().getWeekplans()).filter(weeklyPlan -> result.id == weeklyPlan.id).findFirst();

                    if (weekplanOptional.isPresent()) {
                        weekplanOptional.get().updateFromNew(result);
                    }

                    if (gateway != null && gateway.getGatewayParameters().getUpdateLocalModelFunctions().contains(LocalModelFunctions.UPDATE_ROOM_AFTER_WEEK_PLAN_CHANGE) && gateway.getWivarRoom() != null) {
                        SiteOperations.getRoomRequest(gateway, gateway.getWivarRoom().id, ((success1, result1) -> {
                        }));
                    }

                    if (exitCallback != null) {
                        exitCallback.invoke();
                    } else {
                        baseFragmentGoBack();
                    }
                }
            }));
        }
    }

    /**
     * Uses the pager's actual position, where 0 is the placeholder slot, so any row without a real
     * dayplan fails the check.
     */
    private boolean checkSelectedDayplans() {
        for (CustomLoopRecyclerViewPager viewPager : viewPagers) {
            if (viewPager.getActualCurrentPosition() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads a weekday name and a dayplan id handed over through the tab arguments and assigns that
     * dayplan to the day when the id is found. Weekday.valueOf throws IllegalArgumentException on
     * an unknown name, and getInt gives 0 when the id key is absent.
     */
    private void retrieveFromBundle() {
        Bundle bundle = getBaseTabFragment().getTabArguments();
        if (bundle != null) {
            String changeWeekdayID = bundle.getString("CHANGE_WEEKDAY_ID");
            if (changeWeekdayID != null) {
                Weekday changeWeekday = Weekday.valueOf(changeWeekdayID);
                int weekdayTo = bundle.getInt("CHANGE_WEEKDAY_TO");

                Optional<Dayplan> matchingDayplan = Stream.of(dayplans).filter(dayplan -> dayplan.id == weekdayTo).findFirst();
                if (matchingDayplan.isPresent()) {
                    weekplan.dayplans.put(changeWeekday, matchingDayplan.get());
                }
            }
            // Clears the arguments so the change is applied only once, even though doLayout runs
            // again on every resume and gateway change.
            getBaseTabFragment().setTabArguments(null);
        }
    }

    private void setupDays() {
        if (getContext() != null) {
            for (int i = 0; i < 7; i++) {
                // Rows follow the gateway's week start, so the label and the adapter's day both
                // use the corrected weekday rather than i itself.
                textViews[i].setText(WeekdayUtils.shortestString(getContext(), WeekdayUtils.getStartDayCorrectedDay(gateway, i)));
                adapters[i] = setupViewPager(
                        viewPagers[i],
                        WeekdayUtils.getStartDayCorrectedDay(gateway, i));
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        // Falls back to an empty title while no weekplan is set.
        return weekplan != null ? weekplan.weekplanName : "";
    }

    private void doLayout() {
        // Re-reads the current dayplans each time and reapplies any handed-over change before
        // positioning, so a dayplan created or edited elsewhere shows up on return.
        initializedRecyclerViews = 0;

        // Without a gateway nothing is filled or scrolled.
        if (gateway != null) {
            dayplans = gateway.getModel().getDayplans();

            retrieveFromBundle();

            for (int i = 0; i < 7; i++) {
                LoopRecyclerViewPager viewPager = viewPagers[i];
                WeekplanDetailDayAdapter adapter = adapters[i];
                adapter.setDayplans(dayplans);
                adapter.notifyDataSetChanged();

                Dayplan dayplan = WeekplanUtil.getDayplan(weekplan, WeekdayUtils.getStartDayCorrectedDay(gateway, i));
                // Defaults to slot 1, the first dayplan, when the day has no plan or its id is no
                // longer in the list; otherwise slot 1 + index of the matching dayplan, matched by
                // id rather than by object.
                int startPosition = 1;
                if (dayplan != null) {
                    Optional<Dayplan> currDayplan = Stream.of(dayplans).filter(dp -> dp.id == dayplan.id).findFirst();
                    if (currDayplan.isPresent()) {
                        startPosition = 1 + dayplans.indexOf(currDayplan.get());
                    }
                }
                // Scrolling from a multiple of the item count keeps the modulo arithmetic in
                // storeSelectedDaysInWeekplan aligned with startPosition.
                viewPager.scrollToPosition(getMiddlePosition(adapter) + startPosition);
            }
        }
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        doLayout();
    }

    private WeekplanDetailDayAdapter setupViewPager(LoopRecyclerViewPager viewPager, Weekday day) {
        // Returns null when the fragment has no context or activity, leaving that row without an
        // adapter.
        if (getContext() != null && getActivity() != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            WeekplanDetailDayAdapter adapter = new WeekplanDetailDayAdapter(getContext(), day, dayplans, newDayplanClickHandler, dayplanClickHandler);
            viewPager.setLayoutManager(layoutManager);
            viewPager.setAdapter(adapter);
            return adapter;
        }
        return null;
    }

    public void setWeekplan(Weekplan weekplan) {
        this.weekplan = weekplan;
    }

    /**
     * Rounds Integer.MAX_VALUE / 2 down to a multiple of the item count, so that position lands on
     * slot 0 of a loop far from both ends. Example: 1073741823 with four items leaves remainder 3,
     * giving 1073741820. An empty adapter gets the unrounded value.
     */
    private int getMiddlePosition(WeekplanDetailDayAdapter adapter) {
        int itemCount = adapter.getItemCount();
        if (itemCount > 0) {
            int position = Integer.MAX_VALUE / 2;
            if (position % itemCount == 0) {
                return position;
            }
            return position - (position % itemCount);
        }
        return Integer.MAX_VALUE / 2;
    }

    @Override
    public void clearBinding() {
        binding = null;
    }

    @Override
    public LockableObject getLockableObject(Context context) {
        // Locking applies only when the current gateway reports concurrent multi-user support;
        // otherwise null is returned and no lock is used.
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null && currentGateway.getGatewayFeatures().getConcurrentMultiUser()) {
            return new LockableObject(
                    (responseHandler) -> {
                        // Each callback re-reads the current gateway when it runs instead of using
                        // the one seen when the object was built, and does nothing if none is set.
                        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        if (gateway != null)
                            PlanOperations.lockWeekplan(gateway, weekplan, ((success, result, blockingPairing) -> {
                                // The outcome goes back to the lock handler first; a failure
                                // caused by another pairing also shows an alert naming that
                                // pairing's nickname.
                                responseHandler.handleResult(success);

                                if (!success && blockingPairing != null) {
                                    AlertFactory.getInstance().showAlert(context.getString(R.string._errorAlertTitle), String.format(context.getString(R.string.WeekplanEdit_weekplanAlreadyLocked), blockingPairing.nickName), () -> {
                                    }, null, null);
                                }
                            }));
                    },
                    () -> {
                        Gateway gateway = Model.Static.getInstance().getCurrentGateway().getValue();
                        if (gateway != null)
                            PlanOperations.releaseLockWeekplan(gateway, weekplan, ((success, result, blockingPairing) -> {
                            }));
                    }
            );
        }
        return null;
    }
}
