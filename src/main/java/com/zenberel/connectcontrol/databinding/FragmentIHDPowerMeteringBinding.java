/*
 * Finds the chart and its three period buttons under an inflated fragment_ihd_power_metering root
 * and holds them as final typed fields. Inflating and binding are split, so a view inflated
 * elsewhere can be passed straight to bind. A missing child stops binding with an exception that
 * names the resource of that child.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.zenberel.connectcontrol.R;

/**
 * Views of fragment_ihd_power_metering: the bar chart and the Day, Month and Year buttons that
 * switch it. The class name keeps the fragment's "IHD" spelling; the layout name is lower case.
 */
public final class FragmentIHDPowerMeteringBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot with the LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarChart chart;

  @NonNull
  public final Button ihdPowermeteringButtonDay;

  @NonNull
  public final Button ihdPowermeteringButtonMonth;

  @NonNull
  public final Button ihdPowermeteringButtonYear;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the fields is ever null.
   */
  private FragmentIHDPowerMeteringBinding(@NonNull LinearLayout rootView, @NonNull BarChart chart,
      @NonNull Button ihdPowermeteringButtonDay, @NonNull Button ihdPowermeteringButtonMonth,
      @NonNull Button ihdPowermeteringButtonYear) {
    this.rootView = rootView;
    this.chart = chart;
    this.ihdPowermeteringButtonDay = ihdPowermeteringButtonDay;
    this.ihdPowermeteringButtonMonth = ihdPowermeteringButtonMonth;
    this.ihdPowermeteringButtonYear = ihdPowermeteringButtonYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIHDPowerMeteringBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentIHDPowerMeteringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards still lets parent supply
    // layout params. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_ihd_power_metering, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIHDPowerMeteringBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the child that was not
    // found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, so when several children are missing, the
      // first in that order is the one reported. findChildViewById searches only below the root,
      // so the root's own id never matches.
      id = R.id.chart;
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.ihd_powermetering_button_day;
      Button ihdPowermeteringButtonDay = ViewBindings.findChildViewById(rootView, id);
      if (ihdPowermeteringButtonDay == null) {
        break missingId;
      }

      id = R.id.ihd_powermetering_button_month;
      Button ihdPowermeteringButtonMonth = ViewBindings.findChildViewById(rootView, id);
      if (ihdPowermeteringButtonMonth == null) {
        break missingId;
      }

      id = R.id.ihd_powermetering_button_year;
      Button ihdPowermeteringButtonYear = ViewBindings.findChildViewById(rootView, id);
      if (ihdPowermeteringButtonYear == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentIHDPowerMeteringBinding((LinearLayout) rootView, chart,
          ihdPowermeteringButtonDay, ihdPowermeteringButtonMonth, ihdPowermeteringButtonYear);
    }
    // getResourceName gives the full package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
