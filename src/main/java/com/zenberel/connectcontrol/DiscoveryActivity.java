package com.zenberel.connectcontrol;

import android.content.Intent;
import android.os.Bundle;

import com.zenberel.connectcontrol.databinding.ActivityDiscoveryBinding;
import com.zenberel.connectcontrol.network.discovery.BTDiscovery;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.discovery.DiscoveryFragment;
import com.zenberel.connectcontrol.ui.utils.BluetoothPermissions;

/**
 * Site selection screen: the DiscoveryFragment under a toolbar. It is shown when there is no
 * current gateway or when the current one cannot be reached. Discovery runs while the screen is
 * resumed. Choosing or pairing a gateway goes on to MainActivity.
 * <p>
 * Intent options:
 * <ul>
 *     <li>action ACTION_AUTOCONNECT: after the first discovery the pairing hints are checked
 *     (DiscoveryFragment.autoConnectFirstAgent); used when coming from the wizards.</li>
 *     <li>boolean extra "doNotGoBackToMainActivity": stay here even with a current gateway.
 *     Without it, a current gateway sends the user straight on to MainActivity.</li>
 * </ul>
 */
public class DiscoveryActivity extends BaseActivity {
    public static String ACTION_AUTOCONNECT = "ACTION_AUTOCONNECT";

    private static final String EXTRA_DO_NOT_GO_BACK_TO_MAIN_ACTIVITY = "doNotGoBackToMainActivity";

    private ActivityDiscoveryBinding binding;
    private DiscoveryFragment discoveryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads the paired gateways if this screen is the first one of the process; does nothing
        // once the model runs.
        getModel().startModel();

        boolean doNotGoBackToMainActivity = getIntent().getBooleanExtra(EXTRA_DO_NOT_GO_BACK_TO_MAIN_ACTIVITY, false);
        if (!doNotGoBackToMainActivity && getModel().getCurrentGateway().getValue() != null) {
            navigateToMain();
            return;
        }

        binding = ActivityDiscoveryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        // A new fragment also on recreation, because the container callback is not saved state.
        discoveryFragment = DiscoveryFragment.newInstance();
        discoveryFragment.autoConnectFirstAgent = ACTION_AUTOCONNECT.equals(getIntent().getAction());
        discoveryFragment.setStartDiscoveryAfterDisplay(true);
        // Called once a gateway is chosen, or registers after pairing.
        discoveryFragment.setContainerCallback(this::navigateToMain);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, discoveryFragment)
                .commitAllowingStateLoss();

        // BLE discovery needs the Bluetooth (below Android 12: location) permission; the first
        // run reaches this screen before MainActivity asks for it.
        BluetoothPermissions.INSTANCE.checkAndRequestPermissions(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first display the fragment starts discovery itself, once its views exist.
        if (discoveryFragment != null && discoveryFragment.isAdded()) {
            discoveryFragment.startDiscovery();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (discoveryFragment != null) {
            discoveryFragment.stopDiscovery();
        }
    }

    @Override
    public void onBluetoothPermissionGranted() {
        restartDiscovery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BTDiscovery.REQUEST_ENABLE_BT) {
            // Bluetooth may be on now: BTDiscovery asked for it from this screen.
            restartDiscovery();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A discovery started without permission or with Bluetooth off found nothing over BLE;
     * stopping and starting again runs a new scan.
     */
    private void restartDiscovery() {
        if (discoveryFragment != null && discoveryFragment.isAdded()) {
            discoveryFragment.stopDiscovery();
            discoveryFragment.startDiscovery();
        }
    }

    /**
     * A pairing reports Registering and then Registered; only the first one navigates.
     */
    private void navigateToMain() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
