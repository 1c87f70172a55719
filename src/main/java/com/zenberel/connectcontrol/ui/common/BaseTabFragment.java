/*
 * Hosts a tab's stack of page fragments in its child fragment manager and keeps the toolbar in
 * step with it. Each time the current gateway observable emits, setupHeadFragment empties the
 * stack (when added), releases locks and pushes the head page. After that, goTo adds pages onto
 * the back stack and goBack pops them. A page may supply a LockableObject: goTo takes the lock
 * asynchronously, pushes the page only on success and stores the lock under a random UUID that
 * also names the back-stack entry, so goBack, onTabReselect and releaseAllLocks can release it.
 * While paused, head setup is skipped and one requested page can wait in goToQueue until onResume.
 */
package com.zenberel.connectcontrol.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentBaseTabBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.views.CustomStatusToolbar;
import com.zenberel.connectcontrol.ui.views.CustomToolbar;

import java.util.HashMap;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseTabFragment extends BaseGatewayFragment {
    /**
     * Maps back-stack entry names (UUID strings made in goTo) to the lock taken for that page; an
     * entry stays until goBack pops that page or releaseAllLocks empties the map.
     */
    HashMap<String, LockableObject> locks = new HashMap<>();
    /**
     * Protected so subclasses can add subscriptions that should end on pause; cleared in onPause
     * unless preventSwitchToRootFragmentOnPause is set.
     */
    protected final CompositeSubscription bag = new CompositeSubscription();
    /**
     * Holds at most one page requested while paused; a second addToGoToQueue call overwrites the
     * first, and onResume navigates to it and clears it.
     */
    BasePageFragment goToQueue;
    private CustomStatusToolbar customStatusToolbar;
    private AppBarLayout appBar;
    private FragmentManager.OnBackStackChangedListener backStackChangedListener = null;
    /**
     * Starts true, is set true in onResume and false in onPause; setupHeadFragment does nothing
     * while it is false.
     */
    private boolean isRunning = true;
    private OnBackPressedListener onBackPressedListener = null;
    private BasePageFragment currentFragment;
    /**
     * Bundle passed between pages through setTabArguments, goBackWithTabArguments and
     * getTabArguments; it is kept until replaced.
     */
    private Bundle args;
    private boolean preventSwitchToRootFragmentOnPause;
    private boolean showCancelInsteadOfBack;
    private FragmentBaseTabBinding binding;
    Subscription nameSubscription;
    Subscription gatewaySubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBaseTabBinding.inflate(inflater, container, false);
        appBar = binding.appBar;
        customStatusToolbar = binding.customStatusToolbar;

        setupToolbar();

        // Observed on the main thread because the handler touches views and fragments. On each
        // emission the previous site-name subscription is dropped first, so only the current
        // gateway's name refreshes the title, and then the tab is reset to its head page.
        gatewaySubscription = Model.Static.getInstance().getCurrentGateway().observeOn(AndroidSchedulers.mainThread()).subscribe(gw -> {
            if (nameSubscription != null) {
                nameSubscription.unsubscribe();
                nameSubscription = null;
            }
            if (gw != null) {
                nameSubscription = gw.getModel().getSiteName().subscribe(x -> setupTitle());
            }
            setupHeadFragment();
        });

        // invalidateOptionsMenu makes the activity rebuild its options menu after the toolbar
        // background changes; skipped once the fragment is detached from its activity.
        customStatusToolbar.setChangedBackgroundColor(() -> {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        });

        return binding.getRoot();
    }

    public abstract BasePageFragment getHeadFragment();

    /**
     * Prefers the title of the page goTo last chose; with no page set yet, or no context, it falls
     * back to the current gateway's site name.
     */
    private void setupTitle() {
        if (currentFragment != null && getContext() != null) {
            setTitle(currentFragment.getTitle(getContext()));
        } else {
            setTitle(Model.Static.getInstance().getCurrentGateway().getValue().getModel().getSiteName().getValue());
        }
    }

    /**
     * Makes the status toolbar's inner Toolbar the activity's action bar, so the activity must be
     * an AppCompatActivity and attached when onCreateView runs.
     */
    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(customStatusToolbar.getToolbar());
        customStatusToolbar.setWindow(getActivity().getWindow());
    }


    /**
     * Does nothing while paused. The back-stack listener is created again after onDestroyView
     * removes it, and is registered only while the fragment is added.
     */
    protected void setupHeadFragment() {
        if (isRunning) {

            if (backStackChangedListener == null) {
                // With exactly one entry only the head page is showing, so the back icon is
                // removed; with two or more, a back button (or cancel, per
                // showCancelInsteadOfBack) is shown. An empty stack leaves the toolbar unchanged.
                backStackChangedListener = () -> {
                    if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
                        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
                            if (customStatusToolbar != null) {
                                disableToolbarBack();
                            }
                        } else {
                            if (customStatusToolbar != null) {
                                enableToolbarBack(showCancelInsteadOfBack);
                            }
                        }
                    }
                };
                // If not added, the listener is created but not registered, and because the field
                // is no longer null it is not registered on later calls until onDestroyView clears
                // it.
                if (isAdded()) {
                    getChildFragmentManager().addOnBackStackChangedListener(backStackChangedListener);
                }
            }

            // getHeadFragment is called on every reset, including every gateway emission.
            BasePageFragment firstFragment = getHeadFragment();
            firstFragment.setBaseTabFragment(this);
            if (isAdded() && getContext() != null) {
                // popBackStackImmediate removes entries synchronously, so the loop ends with an
                // empty stack; the locks of the popped pages are then released together by
                // releaseAllLocks.
                while (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStackImmediate();
                }
                releaseAllLocks();
            }
            // Pushed without animation. The head page becomes a back-stack entry like any other
            // page, which is why the stack counts 1 when only the head shows.
            goTo(firstFragment, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
        if (customStatusToolbar != null) {
            // The toolbar's navigation button acts like the system back button, routed through the
            // activity.
            customStatusToolbar.getToolbar().setNavigationOnClickListener(view -> getActivity().onBackPressed());
        }
        // A page queued while paused is shown now, with animation, and the queue is emptied.
        if (goToQueue != null) {
            goTo(goToQueue);
            goToQueue = null;
        }
        setupTitle();
    }

    public Bundle getTabArguments() {
        return args;
    }

    public boolean goBackWithTabArguments(Bundle args) {
        this.args = args;
        return goBack();
    }

    /**
     * Stops at the first goBack that returns false. For example, count 3 with 3 entries pops two
     * pages; the third call finds one entry and returns false, so the result is false.
     */
    public boolean goBackMultiple(int count) {
        boolean result = true;
        while (count-- > 0 && result) {
            result = result && goBack();
        }
        return result;
    }

    /**
     * Notifies the listener on every call, even when nothing is popped. Pops only while more than
     * one entry exists, so the head page stays; otherwise, or if the pop throws
     * IllegalStateException, it returns false.
     */
    public boolean goBack() {
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        }
        if (getActivity() != null && getChildFragmentManager() != null && getChildFragmentManager().getBackStackEntryCount() > 1) {
            // Runs queued commits first, so the entry read and popped here is the newest one goTo
            // has added.
            getChildFragmentManager().executePendingTransactions();
            int index = getChildFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = getChildFragmentManager().getBackStackEntryAt(index);
            // Entries pushed without a lock have a null name and need no release.
            String tag = backEntry.getName();
            if (tag != null) {
                LockableObject lockableObject = locks.get(tag);
                if (lockableObject != null) {
                    lockableObject.doReleaseLock();
                    locks.remove(tag);
                }
            }
            try {
                return getChildFragmentManager().popBackStackImmediate();

            } catch (IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public void onPause() {
        // Unless prevented, pausing with any lock held unwinds to the head page, which releases
        // all locks. Subscriptions in bag are then cleared.
        if (!preventSwitchToRootFragmentOnPause) {
            if (!locks.isEmpty()) {
                onTabReselect();
            }
            bag.clear();
        }
        isRunning = false;
        super.onPause();
    }

    /**
     * Swaps the page in the container without adding a back-stack entry or taking a lock;
     * currentFragment is not updated.
     */
    public void replaceFragment(BasePageFragment fragment) {
        fragment.setBaseTabFragment(this);
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void goTo(BasePageFragment newFragment) {
        goTo(newFragment, true);
    }

    /**
     * Ignored when not added. A page with a lock is pushed only after the lock operation reports
     * success, which may come later; on failure nothing is pushed and no lock is stored.
     */
    public void goTo(BasePageFragment newFragment, boolean isAnimated) {
        if (!isAdded()) {
            return;
        }
        LockableObject lockableObject = getContext() != null ? newFragment.getLockableObject(this.getContext()) : null;
        if (lockableObject != null) {
            lockableObject.doSetLock(new LockableObject.ILockOperationResponse() {
                @Override
                public void handleResult(boolean result) {
                    if (result) {
                        // A fresh UUID names the back-stack entry so goBack can find this lock
                        // when the page is popped.
                        String tag = UUID.randomUUID().toString();
                        locks.put(tag, lockableObject);
                        // The lock is stored before this check, so if the activity is gone when
                        // the result arrives, the lock remains in locks until released in bulk.
                        if (getActivity() != null && getContext() != null) {
                            newFragment.setBaseTabFragment(BaseTabFragment.this);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            if (isAnimated) {
                                // Forward navigation slides in from the right and out to the left;
                                // the last two animations play when this entry is popped.
                                transaction = transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                                        android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                            }
                            // currentFragment is what setupTitle reads for the title.
                            currentFragment = newFragment;
                            transaction.replace(R.id.container, newFragment)
                                    .addToBackStack(tag)
                                    .setBreadCrumbTitle(newFragment.getTitle(getContext()))
                                    .commitAllowingStateLoss();
                        }
                    }
                }
            });
        } else {
            newFragment.setBaseTabFragment(BaseTabFragment.this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (isAnimated) {
                transaction = transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                        android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
            currentFragment = newFragment;
            // Without a context, currentFragment is still changed but no transaction is committed.
            if (getContext() != null) {
                transaction.replace(R.id.container, newFragment)
                        .addToBackStack(null)
                        .setBreadCrumbTitle(newFragment.getTitle(getContext()))
                        .commitAllowingStateLoss();
            }
        }

    }

    public void setTitle(CharSequence title) {
        if (customStatusToolbar != null) {
            customStatusToolbar.getToolbar().setTitle(title);
        }
    }

    public void enableToolbarBack(Boolean showCancel) {
        if (getContext() != null) {
            customStatusToolbar.enableBackButton(showCancel);
        }
    }

    /**
     * Clearing the navigation icon removes the toolbar's back button.
     */
    private void disableToolbarBack() {
        customStatusToolbar.getToolbar().setNavigationIcon(null);
    }

    /**
     * Needs an attached activity, since the toolbar receives the activity's window.
     */
    public void setToolbar(CustomToolbar toolbar) {
        toolbar.setWindow(getActivity().getWindow());
        customStatusToolbar.setToolbar(toolbar);
    }

    public void setCustomStatusToolbar(CustomStatusToolbar cst) {
        customStatusToolbar = cst;
    }

    public Toolbar getToolbar() {
        return customStatusToolbar.getToolbar();
    }

    public void setAppBar(AppBarLayout app) {
        appBar = app;
    }

    public AppBarLayout getAppBar() {
        return appBar;
    }

    public void setToolbarVisibility(boolean isVisible) {
        customStatusToolbar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Unwinds to the head page: each pass removes the last fragment in the manager's list and then
     * pops one entry, so a stack of 4 takes three passes and leaves 1. Afterwards every stored
     * lock is released.
     */
    public void onTabReselect() {
        if (getActivity() != null) {
            while (getChildFragmentManager().getBackStackEntryCount() > 1) {
                if (!getChildFragmentManager().getFragments().isEmpty()) {
                    getChildFragmentManager()
                            .beginTransaction()
                            .remove(getChildFragmentManager().getFragments().get(getChildFragmentManager().getFragments().size() - 1))
                            .commitAllowingStateLoss();
                }
                getChildFragmentManager().popBackStackImmediate();
            }
            releaseAllLocks();
        }
    }

    /**
     * Runs every stored unlock, then empties the map so a later goBack does not release any of
     * them a second time.
     */
    public void releaseAllLocks() {
        if (locks != null) {
            for (LockableObject lockableObject : locks.values()) {
                lockableObject.doReleaseLock();
            }
            locks.clear();
        }
    }

    public void addToGoToQueue(BasePageFragment fragment) {
        goToQueue = fragment;
    }

    public void setTabArguments(Bundle args) {
        this.args = args;
    }

    public void setPreventSwitchToRootFragmentOnPause(boolean value) {
        preventSwitchToRootFragmentOnPause = value;
    }

    public void setShowCancelInsteadOfBack(boolean showCancelInsteadOfBack) {
        this.showCancelInsteadOfBack = showCancelInsteadOfBack;
    }

    /**
     * Unsubscribes both gateway streams and detaches the back-stack listener; clearing the field
     * lets setupHeadFragment register a new one for the next view.
     */
    @Override
    public void onDestroyView() {
        if (gatewaySubscription != null) {
            gatewaySubscription.unsubscribe();
            gatewaySubscription = null;
        }
        if (nameSubscription != null) {
            nameSubscription.unsubscribe();
            nameSubscription = null;
        }
        if (backStackChangedListener != null) {
            getChildFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
            backStackChangedListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void clearBinding() {binding = null;}
}
