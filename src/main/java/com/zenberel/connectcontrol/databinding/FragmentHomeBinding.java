/*
 * Holds direct references to the views of the fragment_home layout so callers can reach them
 * without repeated lookups. Each inflate overload ends in bind, and a caller that already has an
 * inflated root can call bind directly. bind looks up the twenty required children by id and
 * throws a NullPointerException naming the first one it cannot find. It builds the instance only
 * when every lookup succeeds, and its fields are final after that. The root passed to bind must be
 * a FrameLayout, the type of rootView.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.views.VerticalDayplanHomeView;
import com.zenberel.connectcontrol.ui.views.WeekplanView;

import me.grantland.widget.AutofitTextView;

/**
 * Implements ViewBinding so code that handles bindings in general can reach the layout root
 * through getRoot without knowing this class.
 */
public final class FragmentHomeBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, unlike the child view fields.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView arrowNowImageView;

    @NonNull
    public final TextView arrowNowTextView;

    @NonNull
    public final LinearLayout homeAwayDivider;

    @NonNull
    public final ImageView homeAwayImageView;

    @NonNull
    public final TextView homeAwayTextView;

    @NonNull
    public final LinearLayout homeContent;

    @NonNull
    public final LinearLayout layoutContainer;

    @NonNull
    public final RelativeLayout modeBar;

    @NonNull
    public final TextView modeText;

    @NonNull
    public final AutofitTextView modeValue;

    @NonNull
    public final TextView planText;

    @NonNull
    public final AutofitTextView planValue;

    @NonNull
    public final TextView presenceSwitchToHomeMessage;

    @NonNull
    public final ImageView summerVentilationArrowLeft;

    @NonNull
    public final ImageView summerVentilationArrowRight;

    @NonNull
    public final ImageView summerVentilationImage;

    @NonNull
    public final TextView summerVentilationLabel;

    @NonNull
    public final LinearLayout summerVentilationWrapper;

    @NonNull
    public final VerticalDayplanHomeView timelineBar;

    @NonNull
    public final WeekplanView weekDayPlansView;

    /**
     * The constructor is private, so instances come only from bind, which has already checked
     * every argument for null.
     */
    private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowNowImageView,
            @NonNull TextView arrowNowTextView, @NonNull LinearLayout homeAwayDivider,
            @NonNull ImageView homeAwayImageView, @NonNull TextView homeAwayTextView,
            @NonNull LinearLayout homeContent, @NonNull LinearLayout layoutContainer,
            @NonNull RelativeLayout modeBar, @NonNull TextView modeText,
            @NonNull AutofitTextView modeValue, @NonNull TextView planText,
            @NonNull AutofitTextView planValue, @NonNull TextView presenceSwitchToHomeMessage,
            @NonNull ImageView summerVentilationArrowLeft,
            @NonNull ImageView summerVentilationArrowRight,
            @NonNull ImageView summerVentilationImage,
            @NonNull TextView summerVentilationLabel,
            @NonNull LinearLayout summerVentilationWrapper,
            @NonNull VerticalDayplanHomeView timelineBar,
            @NonNull WeekplanView weekDayPlansView) {
        this.rootView = rootView;
        this.arrowNowImageView = arrowNowImageView;
        this.arrowNowTextView = arrowNowTextView;
        this.homeAwayDivider = homeAwayDivider;
        this.homeAwayImageView = homeAwayImageView;
        this.homeAwayTextView = homeAwayTextView;
        this.homeContent = homeContent;
        this.layoutContainer = layoutContainer;
        this.modeBar = modeBar;
        this.modeText = modeText;
        this.modeValue = modeValue;
        this.planText = planText;
        this.planValue = planValue;
        this.presenceSwitchToHomeMessage = presenceSwitchToHomeMessage;
        this.summerVentilationArrowLeft = summerVentilationArrowLeft;
        this.summerVentilationArrowRight = summerVentilationArrowRight;
        this.summerVentilationImage = summerVentilationImage;
        this.summerVentilationLabel = summerVentilationLabel;
        this.summerVentilationWrapper = summerVentilationWrapper;
        this.timelineBar = timelineBar;
        this.weekDayPlansView = weekDayPlansView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same view that was passed to bind, which is the root of the inflated layout
        // and not any parent it was added to.
        return rootView;
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, LayoutInflater has no container to build LayoutParams from, so the
        // layout_ attributes on the layout's root are dropped. Use the three-argument form when
        // the target container is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so LayoutInflater can build LayoutParams from it, but attaching is
        // left false. With attach set to true, inflate would return the parent instead of the new
        // root, and bind needs the root.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated root, so the child lookups search the new layout and not the
        // rest of the parent.
        return bind(root);
    }

    @NonNull
    public static FragmentHomeBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so when a break leaves the block it still holds the
        // id of the view that was not found.
        int id;
        // The labeled block gives every failed lookup one exit: a null result breaks out to the
        // throwing code below, and success returns from inside the block.
        missingId: {
            id = R.id.arrowNowImageView;
            // findChildViewById searches the views below rootView. Assigning the result to a typed
            // local inserts a cast, so a view with this id but another type throws
            // ClassCastException here.
            ImageView arrowNowImageView = ViewBindings.findChildViewById(rootView, id);
            if (arrowNowImageView == null) {
                break missingId;
            }

            id = R.id.arrowNowTextView;
            TextView arrowNowTextView = ViewBindings.findChildViewById(rootView, id);
            if (arrowNowTextView == null) {
                break missingId;
            }

            id = R.id.homeAway_divider;
            LinearLayout homeAwayDivider = ViewBindings.findChildViewById(rootView, id);
            if (homeAwayDivider == null) {
                break missingId;
            }

            id = R.id.homeAway_image_view;
            ImageView homeAwayImageView = ViewBindings.findChildViewById(rootView, id);
            if (homeAwayImageView == null) {
                break missingId;
            }

            id = R.id.homeAway_text_view;
            TextView homeAwayTextView = ViewBindings.findChildViewById(rootView, id);
            if (homeAwayTextView == null) {
                break missingId;
            }

            id = R.id.home_content;
            LinearLayout homeContent = ViewBindings.findChildViewById(rootView, id);
            if (homeContent == null) {
                break missingId;
            }

            id = R.id.layout_container;
            LinearLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (layoutContainer == null) {
                break missingId;
            }

            id = R.id.mode_bar;
            RelativeLayout modeBar = ViewBindings.findChildViewById(rootView, id);
            if (modeBar == null) {
                break missingId;
            }

            id = R.id.mode_text;
            TextView modeText = ViewBindings.findChildViewById(rootView, id);
            if (modeText == null) {
                break missingId;
            }

            id = R.id.mode_value;
            AutofitTextView modeValue = ViewBindings.findChildViewById(rootView, id);
            if (modeValue == null) {
                break missingId;
            }

            id = R.id.plan_text;
            TextView planText = ViewBindings.findChildViewById(rootView, id);
            if (planText == null) {
                break missingId;
            }

            id = R.id.plan_value;
            AutofitTextView planValue = ViewBindings.findChildViewById(rootView, id);
            if (planValue == null) {
                break missingId;
            }

            id = R.id.presence_switch_to_home_message;
            TextView presenceSwitchToHomeMessage = ViewBindings.findChildViewById(rootView, id);
            if (presenceSwitchToHomeMessage == null) {
                break missingId;
            }

            id = R.id.summerVentilationArrowLeft;
            ImageView summerVentilationArrowLeft = ViewBindings.findChildViewById(rootView, id);
            if (summerVentilationArrowLeft == null) {
                break missingId;
            }

            id = R.id.summerVentilationArrowRight;
            ImageView summerVentilationArrowRight = ViewBindings.findChildViewById(rootView, id);
            if (summerVentilationArrowRight == null) {
                break missingId;
            }

            id = R.id.summerVentilationImage;
            ImageView summerVentilationImage = ViewBindings.findChildViewById(rootView, id);
            if (summerVentilationImage == null) {
                break missingId;
            }

            id = R.id.summerVentilationLabel;
            TextView summerVentilationLabel = ViewBindings.findChildViewById(rootView, id);
            if (summerVentilationLabel == null) {
                break missingId;
            }

            id = R.id.summerVentilationWrapper;
            LinearLayout summerVentilationWrapper = ViewBindings.findChildViewById(rootView, id);
            if (summerVentilationWrapper == null) {
                break missingId;
            }

            id = R.id.timeline_bar;
            VerticalDayplanHomeView timelineBar = ViewBindings.findChildViewById(rootView, id);
            if (timelineBar == null) {
                break missingId;
            }

            id = R.id.weekDayPlansView;
            WeekplanView weekDayPlansView = ViewBindings.findChildViewById(rootView, id);
            if (weekDayPlansView == null) {
                break missingId;
            }

            // All twenty references are known to be non-null at this point. The cast throws
            // ClassCastException if the root is not a FrameLayout. When several ids are absent,
            // the error reports the first one in the lookup order above.
            return new FragmentHomeBinding((FrameLayout) rootView, arrowNowImageView,
                    arrowNowTextView, homeAwayDivider, homeAwayImageView, homeAwayTextView,
                    homeContent, layoutContainer, modeBar, modeText, modeValue, planText, planValue,
                    presenceSwitchToHomeMessage, summerVentilationArrowLeft,
                    summerVentilationArrowRight, summerVentilationImage, summerVentilationLabel,
                    summerVentilationWrapper, timelineBar, weekDayPlansView);
        }
        // Reached only through a break. The message uses the full resource name, such as
        // "com.zenberel.connectcontrol:id/mode_bar", instead of the raw integer id.
        String missingId = rootView.getResources().getResourceName(id);
        // Every path that reaches this point throws, so bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
