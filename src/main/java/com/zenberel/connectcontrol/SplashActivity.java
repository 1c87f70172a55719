/*
 * Shows the splash layout, waits 1 or 3 seconds, then checks that Google Play services is usable
 * before moving on. onCreate inflates the binding, may lock portrait, and posts a delayed call to
 * checkGMS. checkGMS either updates the security provider and opens MainActivity, or reports the
 * Play services problem through a dialog or a toast.
 */
package com.zenberel.connectcontrol;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.zenberel.connectcontrol.databinding.ActivitySplashBinding;
import com.zenberel.connectcontrol.model.Model;

public class SplashActivity extends AppCompatActivity {
    private ActivitySplashBinding binding;
    /**
     * Request code passed with the Play services error dialog, so a result can be matched to this
     * request.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1975;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A boolean resource decides the orientation lock, so it can differ per resource
        // configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The wait is 1000 ms when the model already holds a current gateway value and 3000 ms
        // when it does not.
        final int splash_duration = Model.Static.getInstance().getCurrentGateway().getValue() != null? 1000 : 3000;

        // Only check on a fresh start, not when restored from saved state
        new Handler().postDelayed(() -> { if (savedInstanceState == null) { checkGMS(); } }, splash_duration);
    }

    /**
     * Failures are only printed, so startup goes on even when the provider could not be installed
     * or updated.
     */
    private void installProviderInstallerUpdates() {
        try{
            if(getApplicationContext() != null){
                ProviderInstaller.installIfNeeded(getApplicationContext());
            }
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }

    private void checkGMS() {
        //Device Requirements
        final GoogleApiAvailability gmsApi = GoogleApiAvailability.getInstance();

        final int status = gmsApi.isGooglePlayServicesAvailable(this);
        // On any status other than SUCCESS, a user-resolvable error shows Google's error dialog,
        // and cancelling it finishes this activity. The toast appears only when the error cannot
        // be resolved or the dialog could not be shown.
        if (status == ConnectionResult.SUCCESS) {
            installProviderInstallerUpdates();
            final Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing takes the splash off the back stack, so Back from MainActivity does not
            // return here.
            finish();
        } else if (!gmsApi.isUserResolvableError(status) || !gmsApi.showErrorDialogFragment(this, status, REQUEST_GOOGLE_PLAY_SERVICES, dialogInterface -> finish())) {
            //Can't resolve, show the error
            Toast.makeText(this, gmsApi.getErrorString(status), Toast.LENGTH_LONG).show();
        }
    }
}
