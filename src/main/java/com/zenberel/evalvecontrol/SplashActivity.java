/*
 * Shows a splash image, waits, then checks that Google Play services are usable before moving on
 * to MainActivity. onCreate posts a delayed check on a Handler. checkPending records whether that
 * check is still outstanding and is saved with the instance state, so a recreated activity knows
 * whether to run it. onDestroy drops the posted callback, so only the live instance acts. On
 * success the security provider is updated, MainActivity is started and the splash finishes; on
 * failure an error dialog or a toast is shown instead.
 */
package com.zenberel.evalvecontrol;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.zenberel.evalvecontrol.agent.AgentHolder;

public class SplashActivity extends AppCompatActivity {

    /**
     * Bundle key under which checkPending is saved.
     */
    private static final String STATE_CHECK_PENDING = "checkPending";

    /**
     * Created during construction on the main thread, so the delayed check runs there.
     */
    private final Handler handler = new Handler();
    private boolean checkPending;

    @BindView(R.id.splashImageView)
    ImageView splashImageView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);

        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Waits 1000 ms when the agent already has an installation value and 3000 ms when it has
        // none.
        int delay = AgentHolder.AgentProvider.getAgent().getInstallation().getValue() != null ? 1000 : 3000;
        checkPending = true;
        // The lambda keeps the Bundle this onCreate received, so the later check reads the state
        // this instance was restored from.
        handler.postDelayed(() -> {
            checkPending = false;
            checkPlayServicesOnFirstLaunch(savedInstanceState);
        }, delay);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_CHECK_PENDING, checkPending);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops a destroyed instance from starting MainActivity or
        // showing dialogs; a recreated instance posts its own.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkPlayServicesOnFirstLaunch(Bundle savedInstanceState) {
        // A fresh launch continues. After recreation (non-null saved state) the splash continues
        // only if the previous instance had not yet run its check.
        if (savedInstanceState == null || savedInstanceState.getBoolean(STATE_CHECK_PENDING)) {
            checkPlayServices();
        }
    }

    private void installSecurityProvider() {
        // Updates the device's security provider if needed
        try {
            if (getApplicationContext() != null) {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            }
        } catch (GooglePlayServicesRepairableException e) {
            // Failures are only printed, and checkPlayServices still starts MainActivity
            // afterwards.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // 1975 is the request code for the resolution flow. The lambda is the dialog's
                // cancel listener, so cancelling the dialog finishes the splash.
                boolean isDialogShown = googleAPI.showErrorDialogFragment(this, result, 1975, dialogInterface -> {
                    onErrorDialogDismissed(dialogInterface);
                });
                // If no dialog could be shown, a toast gives the error text and the splash stays
                // open.
                if (!isDialogShown) {
                    Toast.makeText(this, googleAPI.getErrorString(result), Toast.LENGTH_LONG).show();
                }

            } else {
                // Errors the user cannot resolve get only a toast; the activity neither finishes
                // nor moves on.
                Toast.makeText(this, googleAPI.getErrorString(result), Toast.LENGTH_LONG).show();
            }
        } else {
            installSecurityProvider();
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the splash, so going back from MainActivity does not return to it.
            finish();
        }
    }

    private void onErrorDialogDismissed(DialogInterface dialogInterface) {
        finish();
    }
}
