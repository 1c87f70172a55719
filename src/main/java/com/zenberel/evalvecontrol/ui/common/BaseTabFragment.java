/*
 * Hosts a stack of TabContentFragment screens in the child fragment manager's container and keeps
 * the toolbar title and back icon in line with it. Each installation the agent emits resubscribes
 * the title to its name and calls resetToRoot, which empties the stack and shows
 * createRootFragment. navigateTo commits a replace onto the back stack at once. When the target
 * supplies a LockCheckTask, it commits only after that task reports success, storing the task
 * under a random entry name so popping or clearing can cancel it. Pausing marks the fragment
 * inactive and, unless retainState is set, drops the stack, subscriptions and listener.
 */
package com.zenberel.evalvecontrol.ui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.graphics.DrawableTinter;
import com.zenberel.evalvecontrol.ui.views.CustomStatusToolbar;
import com.zenberel.evalvecontrol.ui.views.CustomToolbar;

import java.util.HashMap;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseTabFragment extends BaseFragment {

    @BindView(R.id.app_bar)
    AppBarLayout appBarLayout;

    @BindView(R.id.customStatusToolbar)
    CustomStatusToolbar customStatusToolbar;

    /**
     * Set from outside; onResume pushes it with animation and then clears it, so a screen queued
     * while paused appears on return.
     */
    TabContentFragment pendingTabFragment;
    /**
     * Subscription to the current installation's name; replaced on each installation emission and
     * released in onDestroyView.
     */
    Subscription titleSubscription;
    /**
     * Lives from onCreateView to onDestroyView and delivers installations to onTitleSourceChanged
     * on the main thread.
     */
    private Subscription installationSubscription;
    /**
     * Only stored and returned here; showWithArguments sets it just before popping.
     */
    private Bundle savedArguments;
    /**
     * Screen whose title the toolbar shows; set on each navigation and after a successful pop, and
     * null when the shown child is not a TabContentFragment.
     */
    private TabContentFragment currentFragment;

    /**
     * If true, the back stack and subscriptions are kept when the fragment is paused.
     * If false, they are cleared on pause.
     */
    private boolean retainState;

    /**
     * Maps a UUID back stack entry name to the LockCheckTask that admitted that entry. Entries
     * added without a lock check are unnamed and have no key here.
     */
    HashMap<String, LockCheckTask> backStackCallbacks = new HashMap<>();

    /**
     * Subclasses add their subscriptions here. Clearing on pause without retainState unsubscribes
     * them but leaves the composite usable.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Null means no listener is held; onPause removes and nulls it, and onResume or resetToRoot
     * creates it again.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = null;
    /**
     * False from onPause until onResume. resetToRoot does nothing meanwhile, so installation
     * changes while paused do not rebuild the stack.
     */
    private boolean active = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_base_tab, container, false);
        ButterKnife.bind(this, rootView);

        setupToolbar();
        // observeOn posts each installation to the main thread, where resetToRoot runs its child
        // fragment transactions.
        installationSubscription = AgentHolder.AgentProvider.getAgent().getInstallation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTitleSourceChanged);

        // When the status toolbar reports a background color change, the activity rebuilds its
        // options menu.
        customStatusToolbar.setChangedBackgroundColor(new CustomStatusToolbar.ColorChangeListener() {
            @Override
            public void onBackgroundColorChanged() {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        });

        return rootView;
    }

    private void onTitleSourceChanged(Installation installation) {
        // Releasing the previous name subscription first means only the latest installation's name
        // drives the title; a null installation leaves none.
        if (titleSubscription != null) {
            titleSubscription.unsubscribe();
            titleSubscription = null;
        }
        if (installation != null) {
            titleSubscription = installation.getInfo().getName()
                    .subscribe(this::onTitleChanged);
        }

        // Runs for every emission, so even a repeated installation value discards the child stack.
        resetToRoot();
    }

    private void onTitleChanged(String newName) {
        // The emitted name is not used directly; updateTitle prefers the current screen's title
        // and falls back to the installation name.
        updateTitle();
    }

    private void updateTitle() {
        if (currentFragment != null && getContext() != null) {
            setTitleText(currentFragment.getTitle(getContext()));
        } else {
            setTitleText(AgentHolder.AgentProvider.getAgent().getInstallation().getValue().getInfo().getName().getValue());
        }
    }

    /**
     * Precondition: the host activity is an AppCompatActivity, since the cast fails otherwise.
     */
    private void setupToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(customStatusToolbar.getToolbar());
        customStatusToolbar.setWindow(getActivity().getWindow());
    }

    protected void resetToRoot() {
        if (!active) {
            // Ignore
            return;
        }

        // The listener is created when missing and registered only if the fragment is added at
        // that moment.
        if (backStackListener == null) {
            backStackListener = this::onBackStackChanged;
            if (isAdded()) {
                getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
            }
        }

        TabContentFragment rootFragment = createRootFragment();
        rootFragment.setTabFragment(BaseTabFragment.this);
        if (isAdded() && getContext() != null) {
            // Popping every entry immediately, root included, leaves an empty stack. When
            // navigateTo then commits the root directly, it becomes the only entry, and
            // onBackStackChanged hides the icon.
            while (getChildFragmentManager().getBackStackEntryCount() > 0) {
                getChildFragmentManager().popBackStackImmediate();
            }
        }
        navigateTo(rootFragment, false);
    }

    public abstract TabContentFragment createRootFragment();

    private void onBackStackChanged() {
        // With 0 entries nothing changes, and with exactly 1 (the root) the icon is hidden. With 2
        // or more a back arrow shows; for example, root plus one pushed screen gives 2.
        if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
            if (getChildFragmentManager().getBackStackEntryCount() == 1) {
                if (customStatusToolbar != null) {
                    hideNavigationIcon();
                }
            } else {
                if (customStatusToolbar != null) {
                    showBackNavigationIcon();
                }
            }
        }
    }

    //region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Re-registers the listener that onPause removed when state was not retained.
        if (backStackListener == null) {
            backStackListener = this::onBackStackChanged;
            getChildFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
        if (customStatusToolbar != null)
            customStatusToolbar.getToolbar().setNavigationOnClickListener(this::onNavigationClick);

        if (pendingTabFragment != null) {
            pushFragment(pendingTabFragment);
            pendingTabFragment = null;
        }
        updateTitle();
    }

    private void onNavigationClick(View view) {
        getActivity().onBackPressed();
    }

    public Bundle getSavedArguments() {
        return savedArguments;
    }

    public boolean showWithArguments(Bundle savedArguments) {
        this.savedArguments = savedArguments;
        // Returns true only when a screen above the root was popped; the arguments stay stored
        // either way.
        boolean showResult = popChildBackStack();
        return showResult;
    }

    public boolean popChildBackStack() {
        boolean showResult = false;
        if (getActivity() != null) {
            // More than one entry is required, so the root is never popped; with 3 entries the top
            // is index 2.
            if (getChildFragmentManager() != null && getChildFragmentManager().getBackStackEntryCount() > 1) {
                int indexFragmentToShow = getChildFragmentManager().getBackStackEntryCount() - 1;
                FragmentManager.BackStackEntry backStackEntry = getChildFragmentManager().getBackStackEntryAt(indexFragmentToShow);
                String backStackEntryName = backStackEntry.getName();
                if(backStackEntryName != null) {
                    // A lock-checked top entry has its task cancelled and forgotten before the
                    // pop.
                    LockCheckTask callback = backStackCallbacks.get(backStackEntryName);
                    if (callback != null) {
                        callback.cancel();
                        backStackCallbacks.remove(backStackEntryName);
                    }
                }
                // Pending commitAllowingStateLoss transactions run first so the immediate pop
                // works on the committed stack.
                getChildFragmentManager().executePendingTransactions();
                showResult = getChildFragmentManager().popBackStackImmediate();
                if (showResult) {
                    // The fragment now in the container becomes current, so later title updates
                    // follow the revealed screen.
                    Fragment shown = getChildFragmentManager().findFragmentById(R.id.container);
                    currentFragment = shown instanceof TabContentFragment ? (TabContentFragment) shown : null;
                }
            }
        }
        return showResult;
    }

    @Override
    public void onPause() {
        // With retainState false, pausing collapses the stack to the root only when some
        // lock-checked entry exists. It always clears subscriptions and unregisters the listener.
        if (!retainState) {
            if (backStackCallbacks.size() > 0) {
                clearBackStack();
            }
            if (subscriptions != null) {
                subscriptions.clear();
            }
            if (backStackListener != null) {
                getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
                backStackListener = null;
            }
        }
        active = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Stops installation and name updates once the views are gone, since their handlers end up
        // writing to the toolbar.
        if (installationSubscription != null) {
            installationSubscription.unsubscribe();
            installationSubscription = null;
        }
        if (titleSubscription != null) {
            titleSubscription.unsubscribe();
            titleSubscription = null;
        }
        super.onDestroyView();
    }
    //endregion

    public void attachFragment(TabContentFragment fragment) {
        // The tab link is set even when the fragment is not added. Only when added is the fragment
        // placed in the container, with no back stack entry and no change to currentFragment.
        fragment.setTabFragment(this);
        if (isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    public void pushFragment(TabContentFragment fragment) {
        navigateTo(fragment, true);
    }

    public void navigateTo(TabContentFragment fragment, boolean animate) {
        // While detached nothing happens, not even the lock check.
        if (!isAdded()){
            return;
        }
        LockCheckTask lockCheckTask = null;
        if (getContext() != null) {
            lockCheckTask = fragment.getLockCheckTask(getContext());
        }

        // With a lock check, navigation waits for the task's callback in navigateWithCallback.
        if (lockCheckTask != null) {
            LockCheckTask finalLockCheckTask = lockCheckTask;
            lockCheckTask.check((onSubscribe) -> navigateWithCallback(finalLockCheckTask, fragment, animate, onSubscribe));
        } else {
            fragment.setTabFragment(BaseTabFragment.this);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (animate) {
                // Enter, exit, pop-enter and pop-exit animations, in that order.
                transaction.setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right
                );
            }
            currentFragment = fragment;
            if (getContext() != null) {
                // A null entry name means popChildBackStack finds no task to cancel for this
                // entry.
                transaction.replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .setBreadCrumbTitle(fragment.getTitle(getContext()))
                        .commitAllowingStateLoss();
            }
        }

    }

    private void navigateWithCallback(LockCheckTask lockCheckTask, TabContentFragment fragment, boolean animate, boolean onSubscribe) {
        // A false result from the lock check leaves the stack unchanged.
        if (onSubscribe) {
            // The random name ties the back stack entry to its task, so popChildBackStack and
            // clearBackStack can cancel it.
            String uuid = UUID.randomUUID().toString();
            backStackCallbacks.put(uuid, lockCheckTask);
            if (getActivity() != null && getContext() != null) {
                fragment.setTabFragment(BaseTabFragment.this);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (animate) {
                    transaction.setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left,
                            android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right
                    );
                }
                currentFragment = fragment;
                transaction.replace(R.id.container, fragment)
                        .addToBackStack(uuid)
                        .setBreadCrumbTitle(fragment.getTitle(getContext()))
                        .commitAllowingStateLoss();
            }
        }
    }

    public void setTitleText(CharSequence title) {
        if (customStatusToolbar != null) {
            customStatusToolbar.getToolbar().setTitle(title);
        }
    }

    private void showBackNavigationIcon() {
        if (getContext() != null) {
            // The back arrow is tinted with DrawableTinter's icon color.
            customStatusToolbar.getToolbar().setNavigationIcon(DrawableTinter.tint(getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_black_24dp, null), DrawableTinter.getIconColor()));
        }
    }

    private void hideNavigationIcon() {
        customStatusToolbar.getToolbar().setNavigationIcon(null);
    }

    public void replaceToolbar(CustomToolbar newToolbar) {
        newToolbar.setWindow(getActivity().getWindow());
        customStatusToolbar.setToolbar(newToolbar);
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public Toolbar getToolbar() {
        return customStatusToolbar.getToolbar();
    }

    public void setStatusToolbarVisible(boolean visible) {
        customStatusToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void clearBackStack() {
        if (getActivity() != null) {
            // Stops at one entry, keeping the root. With 4 entries the loop runs 3 times, each
            // time removing the last fragment in the list and then popping; the stored tasks are
            // cancelled afterwards.
            while (getChildFragmentManager().getBackStackEntryCount() > 1) {
                if(getChildFragmentManager().getFragments().size() > 0) {
                    getChildFragmentManager().beginTransaction().remove(getChildFragmentManager().getFragments().get(getChildFragmentManager().getFragments().size() - 1)).commitAllowingStateLoss();
                }
                getChildFragmentManager().popBackStackImmediate();
            }
            runAndClearBackStackCallbacks();
        }
    }

    public void runAndClearBackStackCallbacks() {
        // Each stored task is cancelled, then the map is emptied, whether or not its entry is
        // still on the stack.
        if (backStackCallbacks != null) {
            for (LockCheckTask callback : backStackCallbacks.values()) {
                callback.cancel();
            }
            backStackCallbacks.clear();
        }
    }

    public void setSavedArguments(Bundle savedArguments) {
        this.savedArguments = savedArguments;
    }

    public void setRetainState(boolean retainState) {
        // Takes effect at the next onPause.
        this.retainState = retainState;
    }
}
