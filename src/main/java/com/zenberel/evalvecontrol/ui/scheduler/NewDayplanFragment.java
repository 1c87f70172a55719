/*
 * Builds a new day plan from a name field, time pickers and switches, checks it, and sends it to
 * the agent through TimerUpdater.createDayplan. saveDayplan assembles mode blocks, plus timed
 * slots for T400 or Wivar setups. It then checks name length, block order, name uniqueness and
 * emptiness before handing off. onDayplanSaved merges the returned plan into the installation's
 * agent list and opens its detail screen. The isSubmitting flag is shared by saveDayplan,
 * onDayplanSaved and onResume so that repeated save taps are ignored while one save is pending.
 */
package com.zenberel.evalvecontrol.ui.scheduler;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.updaters.TimerUpdater;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DayPlanSlot;
import com.minelix.evalvecommon.model.agent.DayplanBlock;
import com.minelix.evalvecommon.model.agent.Device;
import com.minelix.evalvecommon.model.agent.WriteResult;
import com.minelix.evalvecommon.model.agent.enums.AgentMode;
import com.minelix.evalvecommon.model.agent.enums.SlotType;
import com.minelix.evalvecommon.model.agent.enums.Weekday;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.dialogs.AlertDialogs;
import com.zenberel.evalvecontrol.databinding.NewDayplanBinding;
import com.zenberel.evalvecontrol.util.FunctionDurations;
import com.zenberel.evalvecontrol.util.WeekplanLimits;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;
import com.zenberel.evalvecontrol.ui.common.views.ClearableEditText;
import com.zenberel.evalvecontrol.ui.common.views.CustomTimePicker;
import com.zenberel.evalvecontrol.ui.scheduler.dayplan.DayplanDetailFragment;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;

import java.util.ArrayList;
import java.util.List;

public class NewDayplanFragment extends BaseFragment3 {
	/**
	 * Data binding for the layout; its root is also the view ButterKnife binds into, and
	 * updateForAgent checks it for null before the view exists.
	 */
	NewDayplanBinding binding;
	/**
	 * Optional; when set, onDayplanSaved puts its name and the saved plan's id into the result
	 * bundle.
	 */
	private Weekday weekday;
	@BindView(R.id.timepicker_getup)
	CustomTimePicker timepickerGetUp;
	@BindView(R.id.timepicker_leave)
	CustomTimePicker timepickerLeave;
	@BindView(R.id.timepicker_return)
	CustomTimePicker timepickerReturn;
	@BindView(R.id.timepicker_asleep)
	CustomTimePicker timepickerAsleep;
	/**
	 * For the four transition pickers, a checked switch leaves that transition out of the plan.
	 */
	@BindView(R.id.switchGetup)
	SwitchCompat switchGetUp;
	@BindView(R.id.switchLeave)
	SwitchCompat switchLeave;
	@BindView(R.id.switchReturn)
	SwitchCompat switchReturn;
	@BindView(R.id.switchAsleep)
	SwitchCompat switchAsleep;
	/**
	 * When checked, the T400/Wivar path adds no towel or radiator slot and no awake block, leaving
	 * only the away block at second 0.
	 */
	@BindView(R.id.switchGetupT400)
	SwitchCompat switchGetUpT400;
	@BindView(R.id.timepicker_T400)
	CustomTimePicker timepickerT400;
	@BindView(R.id.new_dayplan_name)
    ClearableEditText newDayplanName;
    @BindView(R.id.customStateToolbar)
    CustomStatusToolbar customStateToolbar;
    /**
     * Set when saveDayplan starts and cleared on a failed check, in the save callback, or in
     * onResume; while true, further save taps return at once.
     */
    private boolean isSubmitting = false;
	
	public static NewDayplanFragment createInstance() {
		return new NewDayplanFragment();
	}
	
	/**
	 * Used when a weekday should be pointed at the new plan once it is saved.
	 */
	public static NewDayplanFragment createForWeekday(Weekday weekday) {
		NewDayplanFragment fragment = createInstance();
        fragment.setWeekday(weekday);
        return fragment;
    }
	
	@Override
    public void onResume() {
        super.onResume();
        // Clears a flag still set from an earlier save so that a later save tap is not ignored.
        isSubmitting = false;
    }

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	binding = NewDayplanBinding.inflate(inflater, container, false);
		ButterKnife.bind(this, binding.getRoot());
        // Hides the app's navigation while this form is shown.
        navigator.setNavigationVisible(false);

        ((AppCompatActivity)getActivity()).setSupportActionBar(customStateToolbar.getToolbar());
        // Null when the activity provides no action bar; then the up arrow and its listener are
        // not set.
        final ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            customStateToolbar.getToolbar().setNavigationOnClickListener(v -> navigateBack(v));
        }
        setHasOptionsMenu(true);
        newDayplanName.setSelectAllOnFocus(true);
        // Focus is requested now and again in the posted task; showing the keyboard is deferred to
        // the view's message queue so it runs after the view is attached.
        newDayplanName.requestFocus();
        newDayplanName.post(new Runnable() {
            @Override
            public void run() {
                newDayplanName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(newDayplanName, 0);
            }
        });

		return binding.getRoot();
	}

	/**
	 * Delegates to the activity, so the up arrow behaves like a back press.
	 */
	private void navigateBack(View view) {
        getActivity().onBackPressed();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_new_dayplan, menu);
        updateMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Only the save item is handled here; every other item goes to the base class.
        if(i == R.id.save) {
            saveDayplan();
            return true;
        }
            return super.onOptionsItemSelected(item);
    }

    private void saveDayplan() {
        // May be null, in which case nothing is built and the flag is cleared at the end of the
        // method.
        final Installation installation = installationStore.current().getValue();
        if(isSubmitting) {
        	return;
        }
        isSubmitting = true;

        final List<DayplanBlock> blocks = new ArrayList<>();
        final List<DayPlanSlot> slots = new ArrayList<>();
        // A name outside the WeekplanLimits range only raises an alert, and control falls through
        // to the flag reset at the end.
        if (newDayplanName.getText().toString().length() < WeekplanLimits.MIN_DAYPLAN_NAME_LENGTH) {
            AlertDialogs.getInstance().showAlert(getString(R.string._errorAlertTitle),
                    getString(R.string.alert_daily_schedule_text_too_small),
                    () -> ignoreNameTooSmall(),
                    null, null);
        } else if (newDayplanName.getText().toString().length() > WeekplanLimits.MAX_DAYPLAN_NAME_LENGTH) {
            AlertDialogs.getInstance().showAlert(getString(R.string._errorAlertTitle),
                    getString(R.string.alert_daily_schedule_text_too_large),
                    () -> ignoreNameTooLarge(),
                    null, null);
        } else if (installation != null) {
            // Four-transition path: every plan starts asleep at second 0, and each unchecked
            // switch adds its picker time with that transition's mode, in get-up, leave, return,
            // asleep order.
            if(installation.getType() != Installation.Type.T400 && appVariant.getType() != Installation.Type.Wivar) {
                final DayplanBlock slot0 = new DayplanBlock();
                slot0.time = 0;
                slot0.mode = AgentMode.ModeHomeAsleep;
                blocks.add(slot0);
                if (!switchGetUp.isChecked()) {
                    final DayplanBlock slot1 = new DayplanBlock();
                    slot1.time = timepickerGetUp.getTimeInSeconds();
                    slot1.mode = AgentMode.ModeHomeAwake;
                    blocks.add(slot1);
                }
                if (!switchLeave.isChecked()) {
                    final DayplanBlock slot2 = new DayplanBlock();
                    slot2.time = timepickerLeave.getTimeInSeconds();
                    slot2.mode = AgentMode.ModeAway;
                    blocks.add(slot2);
                }
                if (!switchReturn.isChecked()) {
                    final DayplanBlock slot3 = new DayplanBlock();
                    slot3.time = timepickerReturn.getTimeInSeconds();
                    slot3.mode = AgentMode.ModeHomeAwake;
                    blocks.add(slot3);
                }
                if (!switchAsleep.isChecked()) {
                    final DayplanBlock slot4 = new DayplanBlock();
                    slot4.time = timepickerAsleep.getTimeInSeconds();
                    slot4.mode = AgentMode.ModeHomeAsleep;
                    blocks.add(slot4);
                }
            } else {
                // T400 or Wivar path: the day starts in away mode at 0, and only the get-up switch
                // can add slots and an awake block.
                final DayplanBlock slot0 = new DayplanBlock();
                slot0.time = 0;
                slot0.mode = AgentMode.ModeAway;
                blocks.add(slot0);

                // The primary unit is preferred over the secondary; if neither exists, only the
                // away block is kept.
                WriteResult t400Device;
                if(installation.getPrimaryUnit() != null) {
                    t400Device = installation.getPrimaryUnit();
                } else {
                    t400Device = installation.getSecondaryUnit();
                }
                if(t400Device != null) {
                    Device device;
                    // Its device, or failing that the fallback device, can supply a stored towel
                    // preheat value.
                    if(t400Device.getDevice() != null) {
                        device = t400Device.getDevice();
                    } else {
                        device = t400Device.getFallbackDevice();
                    }


                    Integer towelTemperature;
                    int getupT400 = timepickerT400.getTimeInSeconds();
                    // Temperature starts from FunctionDurations' value for the installation type,
                    // seeded with its default, and is replaced by the device's stored preheat
                    // value when that is non-null.
                    if (!switchGetUpT400.isChecked()) {
                        towelTemperature = FunctionDurations.getValue(
                            SlotType.TowelPreheat,
                            FunctionDurations.getDefaultValue(SlotType.TowelPreheat, installation.getType()),
                            installation.getType()
                        );
                        if(device != null && device.towelPreheatValue.getValue() != null) {
                            towelTemperature = device.towelPreheatValue.getValue();
                        }

                        final DayPlanSlot towelPreheat = new DayPlanSlot();
                        // Example: get-up at 07:00 is 25200 s, and the Wivar app starts the towel
                        // at 23400 s (06:30); get-up times before 00:30 clamp to 0.
                        if (appVariant.getType() == Installation.Type.Wivar) {
                            // We activate the towel 30 minutes before the requested time.
                            int towelTime = Math.max(0, getupT400 - (60 * 30));
                            towelPreheat.time = towelTime;
                        } else {
                            towelPreheat.time = getupT400;
                        }
                        towelPreheat.type = SlotType.TowelPreheat;
                        towelPreheat.value = towelTemperature;
                        slots.add(towelPreheat);

                        // Wivar installations get no radiator slot.
                        if (installation.getType() != Installation.Type.Wivar) {
                            // Radiator slot, 20 minutes before the get-up time.
                            final DayPlanSlot blower = new DayPlanSlot();
                            blower.time = Math.max(0, getupT400 - (60 * 20));
                            blower.type = SlotType.Radiator;
                            blower.value = 15;
                            slots.add(blower);

                        }

                        final DayplanBlock activeBlock = new DayplanBlock();
                        // With the Wivar app the awake block begins 60 s before the towel slot,
                        // e.g. 23340 s (06:29) for a 07:00 get-up; otherwise it starts at the
                        // get-up time itself.
                        if (appVariant.getType() == Installation.Type.Wivar) {
                            // Modify block based on getupT400; 1 minute earlier than towel activation start
                            activeBlock.time = Math.max(0, towelPreheat.time - 60);
                        } else {
                            activeBlock.time = getupT400;
                        }

                        activeBlock.mode = AgentMode.ModeHomeAwake;
                        blocks.add(activeBlock);
                    }
                }
            }
            // Only blocks are checked, not slots, and their times must never decrease; equal times
            // pass. Example: get-up 07:00 (25200) with leave 06:00 (21600) fails at the second
            // pair and shows the alert.
            boolean isBlocksOrdered = true;
            if(blocks.size() > 1) {
                for(int i = 1; i < blocks.size(); i++) {
                    if(blocks.get(i - 1).time > blocks.get(i).time) {
                        isBlocksOrdered = false;
                        break;
                    }
                }
            }
            if(!isBlocksOrdered) {
                AlertDialogs.getInstance().showAlert(getString(R.string.AddDayplanWizard_invalidTimeRangesTitle),
                        getString(R.string.AddDayplanWizard_invalidTimeRangesTitle),
                        () -> ignoreInvalidTimes(),
                        null, null);
                isSubmitting = false;
                return;
            }

            // onDayplanSaved works with the id of the plan returned by the save, not the id given
            // here.
            Dayplan newDayplan = new Dayplan(255, newDayplanName.getText().toString());
            newDayplan.blocks.addAll(blocks);
            newDayplan.slots.addAll(slots);
            boolean isAvailableName = true;
            // Name uniqueness ignores case, so "Work" clashes with an existing "work".
            for (Dayplan day : installation.getAgent().getDayplans()) {
                if (newDayplan.name.equalsIgnoreCase(day.name)) {
                    isAvailableName = false;
                    break;
                }
            }
            if (!isAvailableName) {
                AlertDialogs.getInstance().showAlert(getString(R.string.AddDayplanWizard_invaliDayplanNameTitle),
                        getString(R.string.AddDayplanWizard_invaliDayplanNameBody),
                        () -> ignoreDuplicateName(),
                        null, null);
                isSubmitting = false;
                return;
            }
            if (newDayplanName.length() == 0) {
                AlertDialogs.getInstance().showAlert(getString(R.string.AddDayplanWizard_noDayplanNameTitle),
                        getString(R.string.AddDayplanWizard_noDayplanNameBody),
                        () -> ignoreEmptyName(),
                        null, null);
                isSubmitting = false;
                return;
            }
            // Asynchronous; isSubmitting stays true until onDayplanSaved runs.
            TimerUpdater.createDayplan(installation, newDayplan, (result, resultDayplan) -> onDayplanSaved(installation, result, resultDayplan));
            return;
        }
        // Reached after a name-length alert or with no installation; only the submitted path
        // returns with the flag still set.
        isSubmitting = false;
    }

    /**
     * Does nothing beyond clearing the flag when the save failed or returned no plan.
     */
    private void onDayplanSaved(Installation installation, boolean result, final Dayplan result2) {
    	isSubmitting = false;
        if (result && result2 != null) {
            // If the agent list already holds a plan with this id, it is updated in place and its
            // detail opens; otherwise the returned plan is appended and opened as new for the
            // weekday.
            final Optional<Dayplan> optionalDayplan = Stream.of(installation.getAgent().getDayplans()).filter(dayplan -> isSameDayplan(result2, dayplan)).findFirst();
            if (optionalDayplan.isPresent()) {
                optionalDayplan.get().updateFrom(result2);

                Bundle dataBundle = new Bundle();
                // The result bundle is set in both branches and stays empty when no weekday was
                // given.
                if(weekday != null) {
                    dataBundle.putString("CHANGE_WEEKDAY_ID", weekday.name());
                    dataBundle.putInt("CHANGE_WEEKDAY_TO", result2.id);
                }
                navigator.setResultBundle(dataBundle);
                navigator.pushFragment(DayplanDetailFragment.forDayplan(optionalDayplan.get()));
            } else {
                installation.getAgent().getDayplans().add(result2);

                Bundle dataBundle = new Bundle();
                if(weekday != null) {
                    dataBundle.putString("CHANGE_WEEKDAY_ID", weekday.name());
                    dataBundle.putInt("CHANGE_WEEKDAY_TO", result2.id);
                }
                navigator.setResultBundle(dataBundle);
                navigator.pushFragment(DayplanDetailFragment.forNewDayplan(result2, weekday, true));
            }
        }
	}
    
    private static boolean isSameDayplan(final Dayplan dayplan, final Dayplan other) {
		// Identity is the numeric id alone; names are not compared.
		return dayplan.id == other.id;
	}

	@Override
	public String getTitle(Context context) {
    	// Also writes the title onto this screen's toolbar when it is bound, since that toolbar
    	// serves as the action bar.
    	String title = context.getString(R.string.AddDayplanWizard_title);
        if(customStateToolbar != null && customStateToolbar.getToolbar() != null) {
            customStateToolbar.getToolbar().setTitle(title);
        }
        return title;
	}

	@Override
	protected void updateForAgent(Installation installation) {
		if(installation != null && binding != null) {
			// Reads the type from installationStore rather than the parameter; both T400 and Wivar
			// set the binding's useT400 flag.
			final boolean useT400 = installationStore.current().getValue().getType() == Installation.Type.T400 || installationStore.current().getValue().getType() == Installation.Type.Wivar;
			binding.setUseT400(useT400);
		}
	}
	
	public void setWeekday(Weekday weekday) {
		this.weekday = weekday;
	}

    /**
     * Empty callbacks for the alert buttons; the form keeps its input so the user can correct it
     * and save again.
     */
    private static void ignoreEmptyName() {
    }

    private static void ignoreDuplicateName() {
    }

    private static void ignoreInvalidTimes() {
    }

    private static void ignoreNameTooLarge() {
    }

    private static void ignoreNameTooSmall() {
    }


    @Override
    public boolean canNavigateBack() {
        return true;
    }
}
