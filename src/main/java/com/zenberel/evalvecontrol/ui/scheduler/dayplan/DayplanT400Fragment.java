/*
 * Draws one tappable icon for each slot of a day plan on a vertical day timeline. Each icon's top
 * is proportional to the slot's start time, and its height follows the slot's duration. Each
 * function type sits in its own column, measured from the right edge. The icons are built once,
 * when the first layout gives the view's height. Tapping an icon passes its slot to the detail
 * fragment's editSlot. newInstance wires the detail fragment and plan, and sets the T400 flag from
 * the current session's installation.
 */
package com.zenberel.evalvecontrol.ui.scheduler.dayplan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.collections.DayplanList;
import com.minelix.evalvecommon.model.agent.Dayplan;
import com.minelix.evalvecommon.model.agent.DayPlanSlot;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.ui.util.DisplayUtils;
import com.zenberel.evalvecontrol.ui.common.TitledFragment;

public class DayplanT400Fragment extends TitledFragment {
  @BindView(R.id.container_layout)
  RelativeLayout containerLayout;

  private Dayplan dayplan;

  private DayplanDetailFragment detailFragment;

  private int viewHeight;

  private boolean t400Mode;

  private Unbinder unbinder;

  public static DayplanT400Fragment newInstance(DayplanDetailFragment detailFragment, Dayplan dayplan) {
    DayplanT400Fragment fragment = new DayplanT400Fragment();
    fragment.setDetailFragment(detailFragment);
    // A null plan leaves the field null; getTitle then returns an empty string and no icons are
    // drawn.
    if (dayplan != null){
      fragment.setDayplan(dayplan);
    }

    Installation installation = AgentHolder.INSTANCE.getSession().getInstallation().getValue();

    // Without an installation, t400Mode keeps its default of false.
    if(installation != null) {
      if(installation.getAgentType() == Installation.AgentType.T400) {
        fragment.setT400Mode(true);
      }
      else {
        fragment.setT400Mode(false);
      }
    }

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    final View root = inflater.inflate(R.layout.fragment_dayplan_t400, container, false);
    unbinder = ButterKnife.bind(this, root);

    root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        // The listener removes itself, so the height is measured and the icons are built only
        // once.
        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        viewHeight = getView().getHeight();

        buildFunctionIcons();
      }

    });

    return root;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The null check and reset make a second onDestroyView call skip unbinding, since the binder
    // throws if called twice.
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  private void buildFunctionIcons()
  {
    // Only the one-shot layout listener calls this. setDayplan stores the plan without rebuilding
    // the icons.
    if(viewHeight <= 0 || dayplan == null) return;

    containerLayout.removeAllViews();

    boolean summerVentilation = false;
    Installation installation = AgentHolder.INSTANCE.getSession().getInstallation().getValue();

    if(installation != null) {
      // A null setting counts as off.
      summerVentilation = installation.getAgent().getSummerVentilation().getValue() != null
              && installation.getAgent().getSummerVentilation().getValue();
    }

    DayplanList<DayPlanSlot> slots = dayplan.slots;

    for(int i = 0; i < slots.size(); i++) {
      DayPlanSlot slot = slots.get(i);

      if(getContext() == null) continue;

      // The y position is proportional to the slot's start. For example, a start at half of
      // DAY_LENGTH in a 1440 px view lands at 720.
      long y = slot.startTime * viewHeight / DayplanDetailFragment.DAY_LENGTH;

      ImageView slotImage = new ImageView(getContext());

      // For example, a 60-minute slot in a 1440 px view with DAY_LENGTH 86400 gives 3600 * 1440 /
      // 86400 = 60 px.
      int height = slot.durationMinutes * 60 * viewHeight / DayplanDetailFragment.DAY_LENGTH;

      // The height is never less than the 28 dp width, so a short slot still shows a square icon.
      height = Math.max((int) DisplayUtils.dpToPx(28.0f, getContext()), height);

      RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) DisplayUtils.dpToPx(28.0f, getContext()), height);

      // Columns step by 28 dp, the icon width, from a right margin of 52 dp up to 192 dp, one per
      // function.
      switch (slot.function) {
        case TowelDry:
          slotImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dry_towel_func, null));
          lp.setMargins(0, (int) y, (int) DisplayUtils.dpToPx(52.0f, getContext()), 0);
          break;
        case TowelPreheat:
          slotImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_warm_towel_func, null));
          lp.setMargins(0, (int) y, (int) DisplayUtils.dpToPx(80.0f, getContext()), 0);
          break;
        case TemperatureBoost:
          slotImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_booster_func, null));
          lp.setMargins(0, (int) y, (int) DisplayUtils.dpToPx(108.0f, getContext()), 0);
          break;
        case Radiator:
          slotImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_glass_panel_func, null));
          lp.setMargins(0, (int) y, (int) DisplayUtils.dpToPx(136.0f, getContext()), 0);
          break;
        case VentilationBoost:
          slotImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_ventilation_boost_func, null));
          lp.setMargins(0, (int) y, (int) DisplayUtils.dpToPx(164.0f, getContext()), 0);
          break;
        case SummerVentilation:
          if(summerVentilation) {
            slotImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_summer_ventilation_func, null));
            lp.setMargins(0, (int) y, (int) DisplayUtils.dpToPx(192.0f, getContext()), 0);
          }
          else {
            // Summer ventilation slots are skipped entirely, with no icon added, unless the agent
            // has the setting on.
            continue;
          }
          break;
      }

      slotImage.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.functionplan_background_drawable, null));
      slotImage.setPadding((int) DisplayUtils.dpToPx(4.0f, getContext()), (int) DisplayUtils.dpToPx(4.0f, getContext()),
              (int) DisplayUtils.dpToPx(4.0f, getContext()), (int) DisplayUtils.dpToPx(4.0f, getContext()));

      slotImage.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
      lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

      slotImage.setLayoutParams(lp);
      // Each listener captures its own loop's slot.
      slotImage.setOnClickListener((v) -> {
        onFunctionClicked(slot, v);
      });

      containerLayout.addView(slotImage, lp);
    }
  }

  private void onFunctionClicked(DayPlanSlot slot, View v)
  {
    detailFragment.editSlot(slot);
  }

  public void setDayplan(Dayplan dayplan) {
    this.dayplan = dayplan;
  }

  public void setT400Mode(boolean t400Mode) {
    this.t400Mode = t400Mode;
  }

  public void setDetailFragment(DayplanDetailFragment detailFragment) {
    this.detailFragment = detailFragment;
  }

  /**
   * Shows the plan's name, or an empty string when no plan is set.
   */
  @Override
  public String getTitle(Context context) {
    return dayplan != null ? dayplan.name : "";
  }

  @Override
  protected void onDeviceStateChanged(Installation d) {

  }

  @Override
  public boolean hasFixedHeight() {
    return true;
  }

}
