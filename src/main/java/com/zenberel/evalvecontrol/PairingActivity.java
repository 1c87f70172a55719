/*
 * Hosts the pairing screen: it shows PairingFragment under a toolbar and titles and tints the
 * toolbar from the session's pairing installation. It listens for that installation's agentState.
 * Registered clears the subscriptions and closes the screen; RegisterFailed only clears them.
 * Back, including the toolbar's up arrow, closes the screen and cancels any pairing still in
 * progress.
 */
package com.zenberel.evalvecontrol;

import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.state.AgentState;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.discovery.PairingFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;

public class PairingActivity extends BaseActivity {
    private static final Logger LOG = LoggerFactory.getLogger(DiscoveryActivity.class);

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onReady() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pairing);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // commitAllowingStateLoss commits even if the activity's state has already been saved,
        // where commit would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, new PairingFragment()).commitAllowingStateLoss();

        Installation installation = AgentHolder.provider.getSession().pairingInstallation().getValue();
        // Only an eValve installation gets the eValve title; a null installation or any other
        // agent type gets the T400 title.
        setTitle(installation != null && installation.getAgentType() == Installation.AgentType.eValve ? R.string.Helper_wizard_allow_pairing_title_eValve : R.string.Helper_wizard_allow_pairing_title_T400);

        subscribeToPairingState();

        // The back arrow is white only for an installation using the dark theme; otherwise, and
        // with no installation, it is black.
        if (installation != null) {
            if (!installation.isDarkTheme()) {
                applyBackIconColor(android.R.color.black);
            } else {
                applyBackIconColor(R.color.white);
            }
        } else {
            applyBackIconColor(android.R.color.black);
        }
    }

    private void applyBackIconColor(int color) {
        Drawable backIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP keeps the arrow's shape and paints it in the given color.
        backIcon.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(backIcon);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction(AgentHolder.provider.getUpdateAction());
        filter.addAction(AgentHolder.provider.getConnectedAction());

        subscribeToPairingState();
    }

    private void subscribeToPairingState() {
        // Installation changes are delivered on the main thread, so finish can be called from the
        // callbacks.
        subscriptions.add(getSession().pairingInstallation().observeOn(AndroidSchedulers.mainThread()).subscribe(agent -> onPairingStateChanged(agent)));
    }

    private void onPairingStateChanged(Installation installation) {
        // Registration is watched only once the installation exists and its agentState already
        // holds a value.
        if (installation != null && installation.agentState.getValue() != null) {
            subscriptions.add(installation.agentState.subscribe(registrationState -> onRegistrationStateChanged(installation, registrationState)));

        }
    }

    private void onRegistrationStateChanged(Installation installation, AgentState registrationState) {
        // The decision uses the current agentState value rather than the emitted one. Registered
        // stops all listening and closes the screen; RegisterFailed stops listening but leaves the
        // screen open.
        if (installation.agentState.getValue() == AgentState.Registered) {
            subscriptions.clear();
            this.finish();
        } else if (installation.agentState.getValue() == AgentState.RegisterFailed) {
            subscriptions.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow runs the same path as back, so it also cancels pairing.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the pairing installation is then read and its
        // pairing cancelled if one exists.
        super.onBackPressed();

        Installation installation = AgentHolder.provider.getSession().pairingInstallation().getValue();
        if (installation != null && installation.getPairing() != null) {
            installation.getPairing().cancel();
        }
    }
}
