/*
 * Status header built around a CustomToolbar, a status row and home-screen buttons, recoloured
 * from the current installation's state. refreshAll is the single entry point: it sets background,
 * text and icon colours from ColorScheme or fallback colours, sets the status bar colour on the
 * supplied Window, and sets the status text from the operating mode. Refreshes are triggered by
 * the installation's mode, power and connection streams, and by a 3-second Handler loop. setup
 * starts both; detaching stops them and attaching restarts whichever is missing. A
 * ColorChangeListener is told when the resolved status bar colour changes.
 */
package com.zenberel.evalvecontrol.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.network.connection.ConnectionState;
import com.minelix.evalvecommon.model.agent.types.OperationMode;
import com.minelix.evalvecommon.model.agent.DeviceSettings;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.util.ColorScheme;
import com.zenberel.evalvecontrol.util.DeviceHelper;
import com.zenberel.evalvecontrol.util.DrawableTinter;
import com.zenberel.evalvecontrol.util.IconProvider;

import org.javatuples.Triplet;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class CustomStatusToolbar extends LinearLayout {

    @BindView(R.id.toolbar)
    CustomToolbar toolbar;

    @BindView(R.id.statusLinearLayout)
    LinearLayout statusLinearLayout;

    @BindView(R.id.statusTextView)
    TextView statusTextView;

    @BindView(R.id.statusImageView)
    ImageView statusImageView;

    @BindView(R.id.title) TextView titleTextView;
    @BindView(R.id.siteIcon) ImageView iconImageView;
    @BindView(R.id.down_arrow) ImageView downArrowButton;
    @BindView(R.id.powerToggle) ImageView powerToggle;
    @BindView(R.id.helpScreenBarButton) ImageView helpScreenBarButton;

    /**
     * Cleared on detach; onAttachedToWindow checks whether it is empty to decide whether to
     * subscribe again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private Window window;
    /**
     * Non-null only while the periodic refresh runs; nulling it on detach also ends the
     * self-reposting loop.
     */
    private Handler handler;

    /**
     * When true, updateBackgroundColor keeps the status row hidden even in states where it would
     * otherwise show.
     */
    private boolean isHomeFragment = false;
    /**
     * Starts at -1, which as an int equals opaque white, so a first resolved status bar colour of
     * white does not notify the listener.
     */
    private int lastColor = -1;
    private ColorChangeListener colorChangeListener;

    public ColorChangeListener getChangedBackgroundColor() {
        return colorChangeListener;
    }

    public void setChangedBackgroundColor(ColorChangeListener CCL) {
        colorChangeListener = CCL;
    }

    public CustomStatusToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    public void setup() {

        // Inflating with this view as root adds the layout's children here, and it must run before
        // bind so the ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.view_status_toolbar, this);
        ButterKnife.bind(this);

        // Subscribe to changes of the current installation and handle them on the main thread.
        subscriptions.clear();
        // Subscribes only if an installation is already current; otherwise only the timer drives
        // refreshes.
        subscribeToCurrentInstallation();


        // initial adjustments
        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        // These one-time tints apply only for the custom toolbar style; without it the buttons are
        // tinted on each refresh in setViewsWithColor.
        if (DeviceHelper.hasCustomToolbarStyle() && current != null) {
            int tintColor = android.R.color.black;
            // && binds tighter than ||, so the tint is white when online with colorsLocked
            // unknown, or whenever colorsLocked is false. For example, offline with colorsLocked
            // false gives white, while online with colorsLocked true stays black.
            if (current.isOnline() && current.colorsLocked.getValue() == null
                    || current.colorsLocked.getValue() != null && !current.colorsLocked.getValue())
                tintColor = R.color.white;

            statusTextView.setTextColor(Color.WHITE);
            downArrowButton.setImageDrawable(DrawableTinter.tint(getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_black_24dp, null), tintColor));
            powerToggle.setImageDrawable(DrawableTinter.tint(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_power_settings_new_2x), tintColor));
            helpScreenBarButton.setImageDrawable(DrawableTinter.tint(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.round_help_outline_black_24pt_2x), tintColor));
            // An unknown icon index falls back to icon 0.
            int icon = current.getAgent().getIconIndex().getValue() != null ? current.getAgent().getIconIndex().getValue() : 0;
            iconImageView.setImageDrawable(DrawableTinter.tint(getContext(), IconProvider.getInstance(getContext()).getIcon(icon, true), tintColor));
            titleTextView.setTextColor(ContextCompat.getColor(getContext(), tintColor));
        }

        // Starts in the non-home layout: status row visible, home buttons and title hidden.
        setVisibilityForViewsThatBelongToHomeFragment(false);


        startPeriodicRefresh();
    }

    private void subscribeToCurrentInstallation() {
        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        if (current != null) {
            // Follows the installation that is current at this moment; a later change of
            // installation is not picked up by these streams.
            subscriptions.add(current.getAgent().getMode().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onModeChanged));
            subscriptions.add(current.getAgent().getPowerOn().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onPowerChanged));
            subscriptions.add(current.getConnection().getState().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onConnectionChanged));
        }
    }

    private void onModeChanged(DeviceSettings mode) {
        refreshAll();
    }

    private void onPowerChanged(Boolean mode) {
        refreshAll();
    }

    /**
     * A null connection state triggers no refresh.
     */
    private void onConnectionChanged(ConnectionState connectionState) {
        if (connectionState != null)
            refreshAll();
    }

    private void startPeriodicRefresh() {
        handler = new Handler();
        // Each run refreshes and then re-posts itself 3000 ms later, as long as handler has not
        // been nulled by a detach.
        Runnable refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshAll();
                if (handler != null) {
                    handler.postDelayed(this, 3000);
                }
            }
        };
        handler.postDelayed(refreshTask, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach setup has usually already subscribed, so this only subscribes again
        // after a detach cleared the set.
        if (!subscriptions.hasSubscriptions()) {
            subscribeToCurrentInstallation();
        }
        if (handler == null) {
            startPeriodicRefresh();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        subscriptions.clear();
        if (handler != null) {
            // A null token removes every pending post, including the queued refresh task.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * updateBackgroundColor already calls updateStatusText, so the status text is set twice per
     * refresh.
     */
    private void refreshAll() {
        updateBackgroundColor();
        updateStatusBarColor();
        updateStatusText();
    }

    private void updateStatusBarColor() {

        // The listener fires only when the resolved colour differs from the previous one, but
        // lastColor is updated every time.
        int nextColor = ContextCompat.getColor(getContext(), ColorScheme.getInstance().getStatusBarColor());
        if (lastColor != nextColor) {
            if(colorChangeListener != null)
                colorChangeListener.onColorChanged();
        }

        lastColor = nextColor;

        // Change the status bar color and reset the system UI visibility flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Until setWindow is called, the status bar is left alone. System UI flags are reset
            // to 0 only while the installation is online.
            if (window != null) {
                window.setStatusBarColor(nextColor);
                Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
                if (current != null && current.isOnline()) {
                    window.getDecorView().setSystemUiVisibility(0);
                }
            }
        }
    }

    private void updateBackgroundColor() {
        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        // Scheme colours are used only when an installation is present, offline mode is off and it
        // is online. Even then locked colours leave every view unchanged rather than falling back.
        // Fallback colours apply in the other cases, when available.
        if (current != null && !AgentHolder.agentProvider.get().getOfflineMode().getValue() && current.isOnline()) {
            if (current.colorsLocked.getValue() == null || !current.colorsLocked.getValue())
                setViewsWithColor(ColorScheme.getInstance().getColors());
        }
        else if (AgentHolder.agentProvider.get().getFallbackColors() != null) {
            setViewsWithColor(AgentHolder.agentProvider.get().getFallbackColors());
        }
    }

    /**
     * The triplet holds colour resource ids for the background (value0) and the foreground text
     * and tint (value1), plus a drawable resource id for the status image (value2).
     */
    private void setViewsWithColor(Triplet<Integer, Integer, Integer> colors) {
        statusImageView.setImageDrawable(DrawableTinter.tint(getContext(),
                ContextCompat.getDrawable(getContext(), colors.getValue2()), colors.getValue1()));
        statusTextView.setTextColor(ContextCompat.getColor(getContext(), colors.getValue1()));
        setBackgroundColor(ContextCompat.getColor(getContext(), colors.getValue0()));
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), colors.getValue1()));


        Installation current = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        if (current != null) {

            // Set the site icon
            if (!DeviceHelper.hasCustomToolbarStyle()) {
                // With the custom toolbar style the icon keeps the tint applied in setup.
                int icon = current.getAgent().getIconIndex().getValue() != null ? current.getAgent().getIconIndex().getValue() : 0;
                iconImageView.setImageDrawable(DrawableTinter.tint(getContext(), IconProvider.getInstance(getContext()).getIcon(icon, true), colors.getValue1()));
            }

            // A T400 whose power value is not known yet counts as off, as for the theme below.
            boolean t400AndPowerOff = current.getAgentType() == Installation.AgentType.T400 && !Boolean.TRUE.equals(current.getAgent().getPowerOn().getValue());
            // An unknown mode counts as neither antifreeze nor off.
            boolean antifreezeOrOffDeviceMode = current.getAgent().getMode().getValue() != null &&
                    (current.getAgent().getMode().getValue().mode == OperationMode.Antifreeze ||
                            current.getAgent().getMode().getValue().mode == OperationMode.Off);

            // For example, a T400 in Manual mode with power off hides the row, and so does any
            // installation in Antifreeze mode.
            if (t400AndPowerOff || antifreezeOrOffDeviceMode) {
                statusLinearLayout.setVisibility(GONE);
            } else {
                // In other states the row shows only outside the home screen.
                if (!isHomeFragment)
                    statusLinearLayout.setVisibility(VISIBLE);
                else
                    statusLinearLayout.setVisibility(GONE);
            }

        }

        // Tint the toolbar buttons
        if (!DeviceHelper.hasCustomToolbarStyle()) {
            // Skipped for the custom toolbar style, where setup's black or white tint stays.
            downArrowButton.setImageDrawable(DrawableTinter.tint(getContext(), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_down_black_24dp, null), colors.getValue1()));
            powerToggle.setImageDrawable(DrawableTinter.tint(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.ic_power_settings_new_2x), colors.getValue1()));
            helpScreenBarButton.setImageDrawable(DrawableTinter.tint(getContext(), ContextCompat.getDrawable(getContext(), R.drawable.round_help_outline_black_24pt_2x), colors.getValue1()));
            titleTextView.setTextColor(ContextCompat.getColor(getContext(), colors.getValue1()));
        }

        // Set the theme according to the power state
        if (current != null && current.getAgentType() == Installation.AgentType.T400
                && AgentHolder.agentProvider.get().getActivityHolder().getActivity() != null) {
            // Power on gives AppTheme, while off or unknown gives AppThemeNoHeating; this runs
            // only for T400 installations with a held activity.
            if (current.getAgent().getPowerOn().getValue() != null && current.getAgent().getPowerOn().getValue())
                AgentHolder.agentProvider.get().getActivityHolder().getActivity().setTheme(R.style.AppTheme);
            else
                AgentHolder.agentProvider.get().getActivityHolder().getActivity().setTheme(R.style.AppThemeNoHeating);
        }

        updateStatusText();
    }

    /**
     * Leaves the text unchanged when there is no installation, no mode or no context. Off shows
     * Off. Antifreeze shows Off on a T400 and frost protection elsewhere. Manual shows manual mode
     * except on eValve. Every other case, including Manual on eValve, uses the home state, and an
     * unmatched home state leaves the text as it was.
     */
    private void updateStatusText() {
        Installation installation = AgentHolder.agentProvider.get().getCurrentInstallation().getValue();
        if (installation != null) {
            DeviceSettings mode = installation.getAgent().getMode().getValue();
            if (mode != null) {
                if (getContext() != null) {
                    if (mode.mode == OperationMode.Off) {
                        statusTextView.setText(getContext().getString(R.string.RoomSateMode_Off));
                    }
                    else if (mode.mode == OperationMode.Antifreeze) {
                        if (  installation.getAgentType() == Installation.AgentType.T400) {
                            statusTextView.setText(getContext().getString(R.string.RoomSateMode_Off));
                        } else {
                            statusTextView.setText(getContext().getString(R.string.RoomSateMode_FrostProtection));
                        }
                    }
                    else if (mode.mode == OperationMode.Manual && installation.getAgentType() != Installation.AgentType.eValve) {
                        statusTextView.setText(getContext().getString(R.string.RoomSateMode_ManualMode));
                    }
                    else {
                        switch (mode.getHomeState(installation)) {
                            case ModeHomeAwake:
                                statusTextView.setText(getContext().getString(R.string.Home_homeState));
                                break;
                            case ModeHomeAsleep:
                                statusTextView.setText(getContext().getString(R.string.Home_asleepState));
                                break;
                            case ModeAntifreeze:
                                statusTextView.setText(getContext().getString(R.string.Home_antifreezeState));
                                break;
                            case ModeAway:
                                statusTextView.setText(getContext().getString(R.string.Home_awayState));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    // setter for window property to manipulate status bar
    public void setWindow(Window window) {
        this.window = window;
    }


    public CustomToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Only replaces the field; the inflated toolbar view stays in the layout.
     */
    public void setToolbar(CustomToolbar toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * true shows the title, site icon, arrow, power and help buttons and hides the status row;
     * false does the reverse.
     */
    public void setVisibilityForViewsThatBelongToHomeFragment(boolean isHomeInit) {
        statusLinearLayout.setVisibility(isHomeInit ? GONE : VISIBLE);
        titleTextView.setVisibility(isHomeInit ? VISIBLE : GONE);
        iconImageView.setVisibility(isHomeInit ? VISIBLE : GONE);
        downArrowButton.setVisibility(isHomeInit ? VISIBLE : GONE);
        powerToggle.setVisibility(isHomeInit ? VISIBLE : GONE);
        helpScreenBarButton.setVisibility(isHomeInit ? VISIBLE : GONE);

    }

    /**
     * Takes effect on the next updateBackgroundColor, not immediately.
     */
    public void setIsHomeFragment(boolean isHome) {
        this.isHomeFragment = isHome;
    }

    /**
     * Called from updateStatusBarColor when the status bar colour changes.
     */
    public interface ColorChangeListener {
        void onColorChanged();
    }
}
