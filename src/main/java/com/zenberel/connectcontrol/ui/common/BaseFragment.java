package com.zenberel.connectcontrol.ui.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zenberel.connectcontrol.Application;
import com.zenberel.connectcontrol.model.Model;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's fragments. It hands them the Model and a subscription bag for the resumed
 * period, and drops their view binding when the view goes.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The app's Model. Taken when the fragment is built, so methods a parent calls before attaching
     * the fragment can use it too, and taken again from the Application on attach.
     */
    protected Model model = Model.Static.getInstance();

    /**
     * For subscriptions made in onResume. onPause clears it with clear(), not unsubscribe(), so
     * it can be filled again on the next resume; fragments kept as single instances rely on that.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.model = ((Application) context.getApplicationContext()).getModel();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.compositeSubscription.clear();
    }

    @Override
    public void onDestroyView() {
        clearBinding();
        super.onDestroyView();
    }

    /**
     * Drops the fragment's view binding. Called from onDestroyView; callbacks that outlive the
     * view must check their binding for null.
     */
    public abstract void clearBinding();
}
