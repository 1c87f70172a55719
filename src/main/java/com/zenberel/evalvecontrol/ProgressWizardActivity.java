/*
 * Shows the progress wizard fragment in the main container and, on creation, makes sure the app
 * asks for fine location permission. onCreate binds views, locks portrait orientation when a
 * resource flag asks for it, and swaps in the wizard fragment. It then works through the
 * permission decision: if the permission is already granted nothing happens; otherwise either a
 * one-time explanation dialog or a direct system request follows. The flag recording that the
 * dialog was shown is read from and written to the agent that AgentProvider returns for the
 * application.
 */
package com.zenberel.evalvecontrol;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.zenberel.evalvecontrol.agent.AgentHolder;
import com.zenberel.evalvecontrol.ui.wizards.progress_wizard.ProgressWizardFragment;

public class ProgressWizardActivity extends AppCompatActivity {

    /**
     * Created with the activity, so each new instance replaces the container's content with a
     * fresh wizard fragment.
     */
    private ProgressWizardFragment wizardFragment = new ProgressWizardFragment();
    /**
     * Request code sent with every location permission request made here; the system hands it back
     * with the result.
     */
    private int locationPermissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_wizard);
        ButterKnife.bind(this);

        // Only devices whose resources set portrait_only are held in portrait.
        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // commitAllowingStateLoss lets the swap go ahead even after state was saved, at the cost
        // of the change possibly being lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, wizardFragment)
                .commitAllowingStateLoss();

        // Without the permission there are two paths. If the system wants a rationale, it is shown
        // at most once before the permission is requested. Otherwise the permission is requested
        // directly.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Explain the need for location access, but only once.
                if (getApplication() != null && !AgentHolder.AgentProvider.forApplication((Application) getApplication()).isLocationDialogShown()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle(getApplication().getString(R.string.android_location_access_title))
                            .setMessage(getApplication().getString(R.string.android_location_access_message));

                    // Only OK leads on to the system request; Cancel closes the dialog without
                    // requesting the permission this time.
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            ActivityCompat.requestPermissions(ProgressWizardActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    locationPermissionRequestCode);
                        }
                    });

                    builder.setNegativeButton(R.string.android_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Do nothing.
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();

                    // The flag is set as soon as the dialog is shown, before the user picks a
                    // button, so cancelling still uses up the single explanation.
                    AgentHolder.AgentProvider.forApplication((Application) getApplication()).setLocationDialogShown(true);

                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            locationPermissionRequestCode);
                }
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        locationPermissionRequestCode);
            }
        }

    }
}
