/*
 * Base for fragments bound to the model's current gateway. While resumed, it follows
 * model.getCurrentGateway on the main thread. Each emission clears gatewaySubscriptionBag, stores
 * the gateway, and calls the subclass's currentGatewayChanged, so per-gateway subscriptions belong
 * in that bag. Pause hides the keyboard and clears both bags. prepareView wraps the content with
 * an overlay, which disableFragment shows for a set time.
 */
package com.zenberel.connectcontrol.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseGatewayFragment extends BaseFragment {
    private View disabledOverlay;

    protected FrameLayout rootFrameLayout;

    protected Gateway gateway;
    /**
     * Holds the current-gateway subscription; cleared rather than unsubscribed on pause, so it can
     * be refilled on resume.
     */
    protected final CompositeSubscription topSubscriptionBag = new CompositeSubscription();

    /**
     * For subscriptions tied to one gateway; emptied on every gateway change and on pause.
     */
    protected final CompositeSubscription gatewaySubscriptionBag = new CompositeSubscription();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.topSubscriptionBag.add(
                model.getCurrentGateway().observeOn(AndroidSchedulers.mainThread()).subscribe(gateway -> {
                    currentGatewayChangedBase(gateway);
                })
        );

    }

    @Override
    public void onPause() {
        super.onPause();
        final View currentFocus = this.getActivity() != null ? this.getActivity().getCurrentFocus() : null;
        // Hides the soft keyboard if a view still has focus when the fragment pauses.
        if (currentFocus != null && this.getActivity() != null) {
            ((InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }

        this.gatewaySubscriptionBag.clear();

        this.topSubscriptionBag.clear();
    }

    /**
     * The returned frame, not the passed view, has to be the view placed on screen, or the overlay
     * never appears. The overlay is added after the content, so it is drawn on top, and it starts
     * hidden.
     */
    protected View prepareView(View view) {
        this.rootFrameLayout = new FrameLayout(this.getContext());
        this.rootFrameLayout.addView(view);
        this.disabledOverlay = new View(this.getContext());
        this.disabledOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.disabledOverlay.setBackgroundColor(this.getResources().getColor(R.color.inactive_white));
        this.disabledOverlay.setVisibility(View.GONE);
        // Swallow clicks while the overlay is shown
        this.disabledOverlay.setOnClickListener(v -> {});
        rootFrameLayout.addView(disabledOverlay);
        return rootFrameLayout;
    }

    /**
     * Shows the overlay at once, then after delay milliseconds hides it and calls resultHandler on
     * the main thread; with delay 1500, input is blocked for 1.5 s. The timer is held in neither
     * bag, so it still fires if the fragment pauses in between.
     */
    protected void disableFragment(int delay, IResultHandler resultHandler) {
        this.disableFragment();
        Observable.just(0)
                .delay(delay, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
            BaseGatewayFragment.this.enableFragment();
                    resultHandler.handleResult();
        });
    }

    protected abstract void currentGatewayChanged(Gateway gateway);

    private void disableFragment() {
        // Before prepareView has run the overlay is null, and disabling or enabling does nothing.
        if (this.disabledOverlay != null) {
            this.disabledOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void enableFragment() {
        if (this.disabledOverlay != null) {
            this.disabledOverlay.setVisibility(View.GONE);
        }
    }

    private void currentGatewayChangedBase(Gateway gateway){
        // The old gateway's subscriptions are cleared before the new gateway is stored and handed
        // to the subclass, so none of them outlive the switch.
        this.gatewaySubscriptionBag.clear();
        this.gateway = gateway;
        currentGatewayChanged(this.gateway);
    }

    public interface IResultHandler {
        void handleResult();
    }
}
