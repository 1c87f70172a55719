/*
 * Wires the T400 home fragment to its layout. The constructor looks up each required view by id,
 * checks its type and stores it in the fragment's fields, and it gives the four function icons
 * click listeners that call the fragment's toggle handlers. unbind reverses this by setting the
 * fields to null and detaching the listeners. The base binding is set up first and torn down last.
 */
package com.zenberel.evalvecontrol.ui.home;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

/**
 * Keeps the fragment and the four clickable views so unbind can clear them; a null fragment also
 * marks the binding as already cleared.
 */
public class T400HomeFragment_ViewBinding extends BaseHomeFragment_ViewBinding {
    private T400HomeFragment fragment;

    private View glasspanelView;
    private View boosterView;
    private View warmTowelView;
    private View dryTowelView;

    @UiThread
    public T400HomeFragment_ViewBinding(final T400HomeFragment fragment, View source) {
        // The base class binds its own views first, so BaseHomeFragment's fields are set before
        // the T400 ones.
        super(fragment, source);

        this.fragment = fragment;
        // findRequiredViewAsType throws, naming the field, if the layout lacks the id or the view
        // has another type.
        fragment.t400RunningFunctions = Utils.findRequiredViewAsType(source, R.id.t400_running_functions, "field 't400RunningFunctions'", RecyclerView.class);
        fragment.glasspanelFunctionLabel = Utils.findRequiredViewAsType(source, R.id.glasspanel_function_label, "field 'glasspanelFunctionLabel'", TextView.class);
        fragment.boosterFunctionLabel = Utils.findRequiredViewAsType(source, R.id.booster_function_label, "field 'boosterFunctionLabel'", TextView.class);
        fragment.warmtowelFunctionLabel = Utils.findRequiredViewAsType(source, R.id.warmtowel_function_label, "field 'warmtowelFunctionLabel'", TextView.class);
        fragment.drytowelFunctionLabel = Utils.findRequiredViewAsType(source, R.id.drytowel_function_label, "field 'drytowelFunctionLabel'", TextView.class);
        // The raw view is kept in glasspanelView so unbind can remove its listener; the
        // description names both the field and the click method for error messages.
        View viewSource = Utils.findRequiredView(source, R.id.glasspanel_function, "field 'glasspanelFunction' and method 'onGlassPanelClicked'");
        fragment.glasspanelFunction = Utils.castView(viewSource, R.id.glasspanel_function, "field 'glasspanelFunction'", ImageView.class);
        glasspanelView = viewSource;
        // DebouncingOnClickListener suppresses near-simultaneous repeat clicks before calling
        // doClick, which forwards to the fragment's handler.
        glasspanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onGlassPanelClicked();
            }
        });

        viewSource = Utils.findRequiredView(source, R.id.booster_function, "field 'boosterFunction' and method 'onBoosterFunctionClicked'");
        fragment.boosterFunction = Utils.castView(viewSource, R.id.booster_function, "field 'boosterFunction'", ImageView.class);
        boosterView = viewSource;
        boosterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onBoosterFunctionClicked();
            }
        });

        viewSource = Utils.findRequiredView(source, R.id.warmtowel_function, "field 'warmtowelFunction' and method 'onWarmTowerlClicked'");
        fragment.warmtowelFunction = Utils.castView(viewSource, R.id.warmtowel_function, "field 'warmtowelFunction'", ImageView.class);
        warmTowelView = viewSource;
        warmTowelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onWarmTowerlClicked();
            }
        });

        viewSource = Utils.findRequiredView(source, R.id.drytowel_function, "field 'drytowelFunction' and method 'onDryTowelClicked'");
        fragment.drytowelFunction = Utils.castView(viewSource, R.id.drytowel_function, "field 'drytowelFunction'", ImageView.class);
        dryTowelView = viewSource;
        dryTowelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.onDryTowelClicked();
            }
        });

        // The remaining views are display-only and get no listeners.
        fragment.currentHumidiy = Utils.findRequiredViewAsType(source, R.id.currentHumidity, "field 'currentHumidiy'", TextView.class);
        fragment.currentTemperature = Utils.findRequiredViewAsType(source, R.id.currentTemperature, "field 'currentTemperature'", TextView.class);
        fragment.t400StandbyLabel = Utils.findRequiredViewAsType(source, R.id.t400StandbyLabel, "field 't400StandbyLabel'", TextView.class);
        fragment.functionWrapper = Utils.findRequiredViewAsType(source, R.id.functionWrapper, "field 'functionWrapper'", LinearLayout.class);
        fragment.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", LinearLayout.class);
        fragment.homeAwayTextView = Utils.findRequiredViewAsType(source, R.id.homeAway_textview, "field 'homeAwayTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds the fragment null and throws, so each binding can be unbound only
        // once.
        T400HomeFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Setting the fields to null leaves the fragment holding no views once its view is gone.
        this.fragment = null;
        fragment.t400RunningFunctions = null;
        fragment.glasspanelFunctionLabel = null;
        fragment.boosterFunctionLabel = null;
        fragment.warmtowelFunctionLabel = null;
        fragment.drytowelFunctionLabel = null;
        fragment.glasspanelFunction = null;
        fragment.boosterFunction = null;
        fragment.warmtowelFunction = null;
        fragment.drytowelFunction = null;
        fragment.currentHumidiy = null;
        fragment.currentTemperature = null;
        fragment.t400StandbyLabel = null;
        fragment.functionWrapper = null;
        fragment.topBar = null;
        fragment.homeAwayTextView = null;

        // Removing the listeners means the views no longer reference the fragment through them.
        glasspanelView.setOnClickListener(null);
        glasspanelView = null;
        boosterView.setOnClickListener(null);
        boosterView = null;
        warmTowelView.setOnClickListener(null);
        warmTowelView = null;
        dryTowelView.setOnClickListener(null);
        dryTowelView = null;

        // The base bindings are cleared last, the reverse of the constructor's order.
        super.unbind();
    }
}
