package com.zenberel.evalvecontrol.ui.settings.remote_support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.zenberel.evalvecontrol.MainActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.alerts.AlertDialogs;
import com.zenberel.evalvecontrol.databinding.RemoteSupportBinding;
import com.zenberel.evalvecontrol.services.AgentHolder;
import com.zenberel.evalvecontrol.services.CloudManager;
import com.zenberel.evalvecontrol.ui.common.BaseActivity;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Support screen: installer login and logout with the cloud server, and pairing with a system by
 * support PIN.
 */
public class RemoteSupportSettingsFragment extends BaseFragment3
{
    // Members.
    private RemoteSupportBinding binding;

    /**
     * Create a new instance.
     */
    public static RemoteSupportSettingsFragment newInstance()
    {
        // Done.
        return new RemoteSupportSettingsFragment();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflate the layout.
        binding = RemoteSupportBinding.inflate(inflater, container, false);
        // ButterKnife is bound to the data-binding root so the @OnClick handlers attach to views
        // in the same layout.
        ButterKnife.bind(this, binding.getRoot());

        // Done.
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Allow base fragment to bind settings and such.
        super.onViewCreated(view, savedInstanceState);

        // Get the installation.
        Installation installation = AgentHolder.instance.getAgentProvider().getCurrentInstallation().getValue();

        // Do we have an installation?
        if (null != installation)
        {
            // Yes. Is it dark themed?
            if (!installation.isDarkThemed())
            {
                // Tint back icon to black.
                tintBackIcon(android.R.color.black);
            }
            else
            {
                // Tint to white.
                tintBackIcon(R.color.white);
            }
        }
        else
        {
            // Tint to black as default.
            tintBackIcon(android.R.color.black);
        }
    }

    /**
     * Tint the action bar back icon with the given color.
     */
    private void tintBackIcon(int color)
    {
        // Recolour the icon so it contrasts the background.
        Drawable icon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // getColor takes a resource id, so callers pass R.color ids, not ARGB values. SRC_ATOP
        // keeps the icon's shape and replaces its colour.
        icon.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);

        // Update the home icon.
        if (null != getActivity())
        {
            // Could it be updated?
            ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
            // The activity may have no support action bar, for example under a theme without one.
            if (null != actionBar)
            {
                // Yes. Update it.
                actionBar.setHomeAsUpIndicator(icon);
            }
        }
    }

    /**
     * The subscription is added on every resume. observeOn moves delivery to the main thread
     * because updateLoginState touches the binding.
     */
    @Override
    public void onResume()
    {
        // Allow base fragment to do its stuff.
        super.onResume();

        // Listen for changes to the remote support login state.
        subscriptions.add(agentProvider.getCloudManager()
            .loginState.observeOn(AndroidSchedulers.mainThread())
            .subscribe((state) -> updateLoginState(state))
        );
    }

    /**
     * Update the UI from the given login state.
     */
    private void updateLoginState(CloudManager.LoginState state)
    {
        // Only LOGGED_IN_INSTALLER shows the logged-in UI. Consumer logins and every failure state
        // show the logged-out UI.
        switch (state)
        {
            case LOGGED_IN_INSTALLER:
                binding.setInstallerLoggedIn(true);
                break;

            default:
                binding.setInstallerLoggedIn(false);
                break;
        }

        // Update all of the bindings.
        binding.executePendingBindings();
    }

    /**
     * Get the title for this fragment.
     */
    @Override
    public String getTitle(Context context)
    {
        // Done.
        return context.getString(R.string.Settings_Support_remoteSupportSectionTitle);
    }

    /**
     * The credentials are read exactly as typed. The outcome arrives through handleLoginResult.
     */
    @OnClick(R.id.login_button) public void loginClicked()
    {
        // Login with the cloud server.
        agentProvider.getCloudManager().login(binding.usernameEditText.getText().toString(), binding.passwordEditText.getText().toString(), true, (success, state) -> handleLoginResult(success, state));
    }

    /**
     * Handle a login result from the cloud manager.
     */
    private void handleLoginResult(boolean success, CloudManager.LoginState state)
    {
        switch (state)
        {
            // For this screen, any state other than an installer login counts as not logged in.
            // The password is cleared, the UI reset, the cloud session ended and the user warned.
            case NOT_LOGGED_IN:
            case LOGIN_FAILED:
            case LOGIN_FAILED_CREDENTIALS:
            case LOGIN_FAILED_EXPIRED:
            case LOGIN_FAILED_SERVER:
            case LOGGED_IN_CONSUMER:
                // Not logged in as installer.
                binding.passwordEditText.setText("");
                binding.setInstallerLoggedIn(false);
                binding.executePendingBindings();
                // Even a consumer login is logged out, because this screen needs installer rights.
                agentProvider.getCloudManager().logout();

                // Warn the user.
                if (null != getContext())
                {
                    // The warning is shown only while the fragment is attached. The reset and
                    // logout above happen either way.
                    AlertDialogs.getInstance().show(getContext().getString(R.string._warningAlertTitle),
                        getContext().getString(R.string.Cloud_LoggedOutInstaller),
                        () -> onInstallerLoggedOut(),
                        null, null);
                }
                break;

            case LOGGED_IN_INSTALLER:
                // Update the UI.
                binding.setInstallerLoggedIn(true);
                binding.executePendingBindings();
                break;

            // Any other state leaves the UI unchanged.
            default:
                // Not expected.
                break;
        }
    }

    private static void onInstallerLoggedOut()
    {
      // Nothing to do.
    }

    @OnClick(R.id.logout_button) public void logoutClicked()
    {
        // Log out of the cloud server
        agentProvider.getCloudManager().logout();
        // The password is cleared so it does not remain in the field after logout.
        binding.passwordEditText.setText("");
        binding.setInstallerLoggedIn(false);
        binding.executePendingBindings();
    }

    @OnClick(R.id.enter_pin_button)public void enterPinClicked()
    {
        // Do we have a context?
        if (null == getContext() || null== getActivity())
        {
            // No.
            return;
        }

        // Create a builder for the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.InstallerCompany_startSupportEnterPinTitle))
                .setMessage(getString(R.string.InstallerCompany_startSupportEnterPinBody));

        // Create a view to let user enter a PIN.
        View dialogView  = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edittext_number_layout, null);
        // The field's text is later parsed with Integer.parseInt, so it must hold a decimal
        // integer.
        final EditText pin = dialogView.findViewById(R.id.dialog_edittext);

        // Show the view.
        builder.setView(dialogView);

        // Set up handlers.
        builder.setPositiveButton(R.string.android_select, (dialog, which) -> startPairing(pin, dialog, which));
        // Cancel only dismisses; AlertDialog buttons close the dialog by themselves.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> ignoreClick(dialog, which));

        // Display the alert.
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * User chose to start pairing with a system
     */
    private void startPairing(EditText pin, DialogInterface dialog, int which)
    {
        // Show the "please push the pairing button" alert.
        ((BaseActivity)getActivity()).showWaitDialog(getString(R.string.InstallerCompany_askUserPressPairingButton), "", true, null);

        // Start pairing.
        int pairingPin;
        try
        {
            pairingPin = Integer.parseInt(pin.getText().toString());
        }
        catch (NumberFormatException e)
        {
            // Not a valid PIN; hide the wait dialog and report an invalid PIN.
            onPairingResult(false, false);
            return;
        }
        // The wait dialog shown above is hidden again in onPairingResult. The callback's two flags
        // arrive as doesPINValidate and isSystemRegistered.
        agentProvider.pairWithSupportPin(pairingPin, (success, isValidPin) -> onPairingResult(success, isValidPin));
    }

    /**
     * Pairing has ended with the given result.
     */
    private void onPairingResult(boolean doesPINValidate, boolean isSystemRegistered)
    {
        // Remove the please-push-a-button dialog
        if (null != getActivity())
        {
            // Remove the alert.
            ((BaseActivity)getActivity()).hideWaitDialog();

            // Did pairing succeed?
            if (doesPINValidate && isSystemRegistered)
            {
                // Yes. Jump to the home screen. If we're currently in the main activity then simply switch
                // to the first tab.
                if (getActivity() instanceof MainActivity)
                {
                    // Select the first tab.
                    ((MainActivity)getActivity()).selectTab(0, false);
                }
                else
                {
                    // Start main activity, forcing a model update.
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    // MainActivity is started with FORCE_MODEL_UPDATE set to true. This activity
                    // then finishes, so Back does not return to it.
                    intent.putExtra("FORCE_MODEL_UPDATE", true);
                    startActivity(intent);

                    // Finish us.
                    getActivity().finish();
                }
            }
            else if (!doesPINValidate)
            {
                // The pin was invalid.
                AlertDialogs.getInstance().show(getString(R.string.InstallerCompany_invalidSupportPinAlertTitle),
                        getString(R.string.InstallerCompany_invalidSupportPinAlertBody),
                        () -> reenterPin(),
                        null, null);
            }
            else
            {
                // Something went wrong trying to validate.
                AlertDialogs.getInstance().show(getString(R.string.InstallerCompany_validateSupportIdFailedTitle),
                        getString(R.string.InstallerCompany_validateSupportIdFailedBody),
                        () -> retryValidateSupportId(),
                        null, null);
            }
        }
    }

    /**
     * There are no installation settings to bind. The screen's state comes from the login-state
     * subscription.
     */
    @Override
    protected void bindSettings(Installation installation)
    {
    }

    /**
     * Alert callback with no effect; dismissing the alert is the only result.
     */
    private static void retryValidateSupportId()
    {
        // Nothing to do.
    }

    private static void reenterPin()
    {
        // Nothing to do.
    }

    private static void ignoreClick(DialogInterface dialog, int which)
    {
        // Nothing to do.
    }
}
