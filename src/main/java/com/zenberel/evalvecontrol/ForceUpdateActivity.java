/*
 * Shows the software upgrade settings fragment full-screen, marked as a forced update, as this
 * activity's only content.
 */
package com.zenberel.evalvecontrol;

import android.os.Bundle;

import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.settings.software_upgrade.SoftwareUpgradeSettingsFragment;

public class ForceUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forceupdate);

        SoftwareUpgradeSettingsFragment settingsFragment = new SoftwareUpgradeSettingsFragment();
        // The forced flag is set before the fragment is committed into main_container.
        settingsFragment.setForcedUpdate(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, settingsFragment).commitAllowingStateLoss();
    }
}
