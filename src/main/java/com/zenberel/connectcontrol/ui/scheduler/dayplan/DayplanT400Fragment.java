/*
 * Draws a column of tappable function-mode icons over the day timeline, one per function plan
 * item, each placed at its start time and stretched over its duration. Tapping an icon hands that
 * item to the detail fragment for editing. Drawing waits for the first global layout to learn the
 * height, then uses the same seconds-to-pixels mapping as the other dayplan layers. The page title
 * comes from the dayplan name, and saving is delegated to the detail fragment.
 */
package com.zenberel.connectcontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.Dayplan;
import com.minelix.connectcommon.model.agent.FunctionPlanItem;
import com.minelix.connectcommon.model.agent.enums.FunctionMode;
import com.minelix.connectcommon.rx.ObservableList;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentDayplanT400Binding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.utils.IconUtils;
import com.zenberel.connectcontrol.ui.utils.UIUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class DayplanT400Fragment extends BasePageFragment {
    private FragmentDayplanT400Binding binding;
    private Dayplan dayplan;
    /**
     * Stays 0 until the first layout, and doLayout draws nothing while it is 0.
     */
    private int windowHeight;
    private DayplanDetailFragment dayplanDetailFragment;

    public DayplanT400Fragment() {}

    /**
     * A null dayplan is simply not stored. Setting the dayplan does not draw anything; drawing
     * happens when the first layout arrives.
     */
    public static DayplanT400Fragment newInstance(DayplanDetailFragment dayplanDetailFragment, Dayplan dayplan) {
        DayplanT400Fragment fragment = new DayplanT400Fragment();
        fragment.setDayplanDetailFragment(dayplanDetailFragment);

        if (dayplan != null) {
            fragment.setDayplan(dayplan);
        }
        // Return the fragment
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the input layout
        binding = FragmentDayplanT400Binding.inflate(inflater, container, false);
        View view = binding.getRoot();
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed after the first call, so the icons are built once from the height
                // measured at that point.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                windowHeight = getView().getHeight();
                doLayout();
            }
        });

        return view;
    }

    /**
     * Rebuilds every icon from scratch, and the first layout is the only caller.
     */
    private void doLayout() {
        if (windowHeight > 0 && dayplan != null) {
            binding.containerLayout.removeAllViews();

            Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
            // Counts as enabled only when a current gateway exists and its flag is non-null and
            // true, so summer ventilation items stay hidden otherwise.
            boolean summerVentilationEnabled = currentGateway != null && currentGateway.getModel().getSummerVentilationShouldBeDisplayed().getValue() != null && currentGateway.getModel().getSummerVentilationShouldBeDisplayed().getValue();


            // Add an imageview
            ObservableList<FunctionPlanItem> functionPlanItems = dayplan.functionPlanItems;

            for (int i = 0; i < functionPlanItems.size(); i++) {
                FunctionPlanItem functionPlanItem = functionPlanItems.get(i);
                if (getContext() != null) {
                    long startTime = functionPlanItem.startTime;
                    // Determine y
                    long y = (startTime * windowHeight) / DayplanDetailFragment.TOTAL_SECONDS;
                    // Image view for the function mode icon
                    ImageView imageView = new ImageView(getContext());

                    // Calculate height
                    int height = (windowHeight * (functionPlanItem.durationMin * 60)) / DayplanDetailFragment.TOTAL_SECONDS;
                    // Multiplying before dividing keeps integer precision. The height is the
                    // item's duration as a share of the day, raised to at least 28 dp so short
                    // items stay visible and tappable.
                    height = Math.max((int) UIUtils.convertDpToPixel(28, getContext()), height);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) UIUtils.convertDpToPixel(28, getContext()), height);
                    // Determine image
                    imageView.setImageDrawable(IconUtils.INSTANCE.functionModeIcon(getResources(), functionPlanItem.functionMode, FunctionMode.State.Normal, currentGateway));
                    // Each mode gets its own lane, a right margin 28 dp wide like the icon (52,
                    // 80, 108, 136, 164 or 192 dp). Overlapping items of different modes therefore
                    // sit side by side.
                    switch (functionPlanItem.functionMode) {
                        case TowelDry:
                            layoutParams.setMargins(0, (int) y, (int) UIUtils.convertDpToPixel(52, getContext()), 0);
                            break;
                        case TowelPreheat:
                            layoutParams.setMargins(0, (int) y, (int) UIUtils.convertDpToPixel(80, getContext()), 0);
                            break;
                        case TemperatureBoost:
                            layoutParams.setMargins(0, (int) y, (int) UIUtils.convertDpToPixel(108, getContext()), 0);
                            break;
                        case VentilationBoost:
                            layoutParams.setMargins(0, (int) y, (int) UIUtils.convertDpToPixel(164, getContext()), 0);
                            break;
                        case Radiator:
                            layoutParams.setMargins(0, (int) y, (int) UIUtils.convertDpToPixel(136, getContext()), 0);
                            break;
                        case SummerVentilation:
                            // Skip summer ventilation items when they should not be displayed
                            if (!summerVentilationEnabled) {
                                // continue skips the rest of this iteration, so no view is built
                                // or added for the hidden item.
                                continue;
                            }
                            layoutParams.setMargins(0, (int) y, (int) UIUtils.convertDpToPixel(192, getContext()), 0);
                            break;
                    }
                    // Add background
                    imageView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.functionplan_background_drawable, null));
                    // Add padding to the imageview
                    imageView.setPadding(
                            (int) UIUtils.convertDpToPixel(4, getContext()),
                            (int) UIUtils.convertDpToPixel(4, getContext()),
                            (int) UIUtils.convertDpToPixel(4, getContext()),
                            (int) UIUtils.convertDpToPixel(4, getContext()));
                    // Alter image color
                    imageView.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
                    // Align to the right
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // Apply layout params
                    imageView.setLayoutParams(layoutParams);

                    // The lambda captures this iteration's item, so each icon opens its own item.
                    imageView.setOnClickListener(view -> {
                        dayplanDetailFragment.openFunctionEdit(functionPlanItem);
                    });

                    // Add to layout
                    binding.containerLayout.addView(imageView, layoutParams);
                }
            }
        }
    }

    public void setDayplan(Dayplan dayplan) {
        this.dayplan = dayplan;
    }

    public void setDayplanDetailFragment(DayplanDetailFragment dayplanDetailFragment) {
        this.dayplanDetailFragment = dayplanDetailFragment;
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {

    }

    @Override
    public String getTitle(Context context) {
        // Reads dayplan directly, so it relies on a dayplan having been set.
        return dayplan.dayplanName;
    }

    @Override
    public boolean saveDismissMode() {
        return true;
    }

    @Override
    public void save(Function0<Unit> callback) {
        // Saving goes through the detail fragment, which owns the edited dayplan.
        dayplanDetailFragment.save(callback);
    }

    @Override
    public void clearBinding() {
        binding = null;
    }
}
