package com.zenberel.connectcontrol.ui.deviceproductserial;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.ActivityDeviceproductserialOverviewBinding;
import com.zenberel.connectcontrol.ui.common.BaseActivity;

/**
 * Hosts the shared DeviceProductSerialOverviewFragment outside the tabs, when MainActivity finds
 * devices without product serial in an enabled cloud. The fragment sets the toolbar title, pushes
 * its serial entry page onto this activity's back stack and finishes the activity when done.
 */
public class DeviceProductSerialOverviewActivity extends BaseActivity {

    private ActivityDeviceproductserialOverviewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDeviceproductserialOverviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Always the shared instance, also on recreation: it holds the tokens and serial lists
        // MainActivity prepared.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, DeviceProductSerialOverviewFragment.Companion.getInstance())
                .commitAllowingStateLoss();
    }

    /**
     * The back arrow acts as back: it leaves the serial entry page first, then the activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        getOnBackPressedDispatcher().onBackPressed();
        return true;
    }
}
