/*
 * Runs a discovery progress screen. On resume it starts both network and Bluetooth discovery,
 * mirrors Bluetooth progress in the bar, and watches both completion flags. Once the relevant
 * discovery has completed, it opens the help wizard if neither discovery sees a gateway, or the
 * discovery activity in autoconnect mode otherwise, and finishes the host activity. onPause drops
 * all subscriptions and stops both discoveries, so each resume starts them again.
 */
package com.zenberel.connectcontrol.ui.wizards.progress_wizard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenberel.connectcontrol.DiscoveryActivity;
import com.zenberel.connectcontrol.HelpWizardActivity;
import com.zenberel.connectcontrol.databinding.FragmentProgressWizardBinding;
import com.zenberel.connectcontrol.ui.common.BaseFragment;
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ProgressWizardFragment extends BaseFragment {

    private final CompositeSubscription subscriptionBag = new CompositeSubscription();

    private FragmentProgressWizardBinding binding;

    private boolean noBluetoothViewShowed = false;

    private Handler timerHandler;
    private int runningSeconds = 0;
    private Runnable timerRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentProgressWizardBinding.inflate(inflater, container, false);
        // Progress is a fraction scaled by 100, so a maximum of 100 makes 0.42 show as 42.
        binding.progressBar.setMax(100);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        startDiscovery();
        super.onResume();
    }

    private void startDiscovery() {
        model.getDiscovery().startDiscovery();
        model.getBtDiscovery().startDiscovery();

        // combineLatest emits only after both completion streams have emitted once, then again on
        // any change to either; each pair holds the Bluetooth flag first and the network flag
        // second.
        subscriptionBag.add(Observable.combineLatest(model.getBtDiscovery().completedDiscovery, model.getDiscovery().completedDiscovery, (btDiscoveryCompleted, networkDiscoveryCompleted) -> {
            return new Pair<>(btDiscoveryCompleted, networkDiscoveryCompleted);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            if (getContext() != null && !BluetoothPermissions.INSTANCE.hasPermission(getContext())) {
                if (pair.second) {
                    // without Bluetooth permission only the network discovery counts
                    goToNextScreen();
                }
            } else {
                if (pair.first || pair.second) {
                    // continue as soon as either discovery has completed
                    goToNextScreen();
                }
            }
        }));

        subscriptionBag.add(model.getBtDiscovery().progress.subscribe(progress -> {
            // The int cast truncates, so a progress of 0.999 shows as 99.
            binding.progressBar.setProgress((int) (progress * (float) 100));
        }));

    }

    @Override
    public void onPause() {
        super.onPause();
        // clear() unsubscribes everything but keeps the bag usable, so the next onResume can add
        // new subscriptions.
        subscriptionBag.clear();
        model.getDiscovery().stopDiscovery();
        model.getBtDiscovery().stopDiscovery();
    }

    private void goToNextScreen() {
        if (getActivity() != null) {
            // Stop listening so a later discovery result does not start the next screen again.
            subscriptionBag.clear();
            // The choice between screens depends on the gateways both discoveries see at this
            // moment.
            if (model.getBtDiscovery().visibleGateways.isEmpty() && model.getDiscovery().visibleGateways.isEmpty()) {
                startActivity(new Intent(getActivity(), HelpWizardActivity.class));
                getActivity().finish();
            } else {
                Intent i = new Intent(getActivity(), DiscoveryActivity.class);
                // Sets the autoconnect action on the intent, so the discovery screen opens in that
                // mode with gateways already visible.
                i.setAction(DiscoveryActivity.ACTION_AUTOCONNECT);
                startActivity(i);
                getActivity().finish();
            }
        }
    }

    private void showNoBluetoothView() {
        if (!noBluetoothViewShowed) {
            noBluetoothViewShowed = true;
        }
    }

    @Override
    public void clearBinding() {
        // Releases the binding reference taken in onCreateView.
        this.binding = null;
    }
}
