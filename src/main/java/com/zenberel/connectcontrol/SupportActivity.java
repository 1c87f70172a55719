package com.zenberel.connectcontrol;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.zenberel.connectcontrol.databinding.ActivityForceupdateBinding;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.settings.support.SupportSettingsFragment;

/**
 * Support page opened from site selection, before any gateway is chosen: the support settings
 * page in its discovery variant, under a toolbar with a back arrow.
 */
public class SupportActivity extends BaseActivity {

    private ActivityForceupdateBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_forceupdate is a plain toolbar + main_container layout.
        binding = ActivityForceupdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        SupportSettingsFragment fragment = SupportSettingsFragment.newInstance(true);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(fragment.getTitle(this));
        }

        // Replaced also on recreation: the discovery flag is not part of the saved state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
