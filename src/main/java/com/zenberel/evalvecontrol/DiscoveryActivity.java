/*
 * Hosts the device discovery screen and decides whether the user can skip it. On first creation it
 * checks Google Play services. It also notes an auto-connect launch action, asks for fine location
 * permission, and jumps to MainActivity if the current installation is already Registered. Each
 * onResume registers a broadcast receiver and installs a fresh DiscoveryFragment that carries the
 * auto-connect flag and a callback leading to MainActivity, then starts discovery. onPause undoes
 * both. A Play services error dialog uses request code 1975, and onActivityResult re-runs the
 * check after that code returns.
 */
package com.zenberel.evalvecontrol;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.state.AgentState;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.discovery.DiscoveryFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoveryActivity extends BaseActivity {
    /**
     * Compared with the launching intent's action in onCreate. A match makes the fragment created
     * in onResume start with pendingDiscoveryCheck set to true.
     */
    public static String autoConnectAction = "ACTION_AUTOCONNECT";
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // WIDGETS / INJECTABLES / Bindings
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @BindView(R.id.toolbar) Toolbar toolbar;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // FIELDS
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static final Logger logger = LoggerFactory.getLogger(DiscoveryActivity.class);

    /**
     * Created in onResume and unregistered and nulled in onPause, so registration and
     * unregistration always come in pairs within one resumed period.
     */
    private BroadcastReceiver receiver;
    private int permissionRequestCode = 0x01;
    private DiscoveryFragment discoveryFragment = new DiscoveryFragment();
    /**
     * Set once in onCreate from the intent action and read on every onResume.
     */
    private boolean autoConnect = false;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Has three outcomes. If permission is already granted, nothing happens. If a rationale is
     * due, an explanation dialog is shown at most once. Otherwise the system permission prompt is
     * requested with permissionRequestCode.
     */
    private void requestLocationPermission() {
        // Check for permission to access location
        int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (getApplication() != null) {
                    // The shown flag is kept in AgentHolder rather than in this activity, so the
                    // explanation stays suppressed across new instances of this screen. The cancel
                    // button only dismisses the dialog.
                    if( !AgentHolder.Companion.getInstance((Application)getApplication()).isLocationAccessDialogShown() ) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(
                            this).setTitle(getApplication().getString(R.string.android_location_access_title))
                            .setMessage(getApplication().getString(R.string.android_location_access_message));
                        dialog.setNegativeButton(R.string.android_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                        dialog.create().show();
                        AgentHolder.Companion.getInstance((Application)getApplication()).setLocationAccessDialogShown(true);
                    }
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            }
        }
    }

    @Override protected void onInitialize() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discovery);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // savedInstanceState is null only on a fresh creation. A recreated activity, for example
        // after rotation, therefore does not repeat the Play services check or its error dialog.
        if(savedInstanceState == null) {
            checkPlayServices();
        }

        if(autoConnectAction.equals(getIntent().getAction())) {
            autoConnect = true;
        }

        requestLocationPermission();
        // Lets a caller keep the user on this screen even when an installation is already
        // registered.
        boolean doNotGoBackToMainActivity = getIntent().getBooleanExtra("doNotGoBackToMainActivity", false);

        Installation currentInstallation = (Installation) AgentHolder.Companion.getAppModel().getCurrentInstallation().getValue();
        // Skips discovery when the current installation's agent is Registered. Unlike
        // navigateToMain, this path does not call finish.
        if (currentInstallation != null && currentInstallation.agentState.getValue() == AgentState.Registered && !doNotGoBackToMainActivity) {
            launchActivity(MainActivity.class);
            return;
        }
    }

    private void launchActivity(Class<?> activityClass) {
        startActivity(new Intent(getApplicationContext(), activityClass));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is built on every resume. It dispatches on the broadcast action to the
        // primary or secondary handler.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(AgentHolder.Companion.getPrimaryAction())) {
                    onPrimaryAction();
                } else if (action.equals(AgentHolder.Companion.getSecondaryAction())) {
                    onSecondaryAction();
                }
            }
        };

        // add appropriate actions to receiver filter
        IntentFilter filter = new IntentFilter();
        filter.addAction(AgentHolder.Companion.getPrimaryAction());
        filter.addAction(AgentHolder.Companion.getSecondaryAction());
        registerReceiver(receiver, filter);

        // A fresh fragment is created on each resume and receives the current autoConnect value
        // before it is committed. commitAllowingStateLoss does not throw if the activity state has
        // already been saved.
        discoveryFragment = new DiscoveryFragment();
        discoveryFragment.pendingDiscoveryCheck = autoConnect;
        // Lets the fragment trigger navigateToMain, which starts MainActivity and closes this
        // screen.
        discoveryFragment.setContainerListener(()-> navigateToMain());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, discoveryFragment).commitAllowingStateLoss();
        discoveryFragment.setAppModel(AgentHolder.Companion.getAppModel());
        discoveryFragment.startDiscovery();
    }

    private void onSecondaryAction() { }
    private void onPrimaryAction() { }

    private void navigateToMain() {
        launchActivity(MainActivity.class);
        // Finishing removes discovery from the back stack, so pressing back from MainActivity does
        // not return here.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
        receiver = null;

        // Stops discovery on the fragment instance created by the most recent onResume.
        discoveryFragment.stopDiscovery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_discovery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the remote support item is handled here. Every item, including this one, still goes
        // to super, whose result is returned.
        if (itemId == R.id.remoteSupportMenuItem) {
            Intent openRemoteSupportActivity = new Intent(this, RemoteSupportActivity.class);
            startActivity(openRemoteSupportActivity);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If Play services are available, the model is notified. If the error is user-resolvable, a
     * dialog with request code 1975 is shown, and dismissing it finishes the activity. The
     * short-circuit means showErrorDialogFragment runs only for resolvable errors. If the error is
     * not resolvable, or the dialog could not be shown, a long toast shows the error string.
     */
    private void checkPlayServices() {
        // ensure Google Play is available
        int playServicesStatus;
        GoogleApiAvailability playUtils = GoogleApiAvailability.getInstance();
        playServicesStatus = playUtils.isGooglePlayServicesAvailable(this);
        if (playServicesStatus == ConnectionResult.SUCCESS) {
            getModel().onPlayServicesAvailable();
        } else {
            if(!playUtils.isUserResolvableError(playServicesStatus)
                || !playUtils.showErrorDialogFragment(this,
                playServicesStatus,
                1975,
                this::onErrorDialogDismissed)) {
                Toast.makeText(this, playUtils.getErrorString(playServicesStatus), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closing the Play services error dialog closes the whole activity.
     */
    private void onErrorDialogDismissed(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1975) {
            final DiscoveryActivity activity = this;
            // Whatever the resultCode, request 1975 triggers a new check 500 ms later. If the
            // problem persists, the error dialog can appear again.
            new Handler().postDelayed(()->{activity.recheckPlayServices();}, 500);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void recheckPlayServices() {
        checkPlayServices();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops fragments off the back stack first. The default back behaviour, which leaves the
        // activity, applies only when that stack is empty.
        if(fragmentManager.getBackStackEntryCount() != 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
