/*
 * Lets an installer sign in to the cloud service and start remote support for a device identified
 * by a PIN. Once the view exists, the toolbar back arrow is tinted from the current gateway's
 * connection state and the three buttons are wired. While resumed, a subscription to the cloud
 * status keeps the binding's logged-in flag current, and the login and logout handlers also set
 * that flag directly. Only an installer login counts as logged in: any other login result clears
 * the password and logs the account out again. The PIN dialog parses the number, asks the model to
 * connect the support gateway and, on success, sends the user to the home screen.
 */
package com.zenberel.connectcontrol.ui.settings.remote_support;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.MainActivity;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentRemoteSupportSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BaseActivity;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;

import rx.android.schedulers.AndroidSchedulers;

public class RemoteSupportSettingsFragment extends BasePageFragment
{
    private FragmentRemoteSupportSettingsBinding binding;
    
    public static RemoteSupportSettingsFragment newInstance()
    {
        return new RemoteSupportSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The binding stays set until clearBinding, and asynchronous callbacks below check it for
        // null because they can arrive after that.
        binding = FragmentRemoteSupportSettingsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Tint the back arrow depending on the connection state of the current gateway
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null)
        {
            if (!currentGateway.isConnected())
            {
                // Both a disconnected gateway and no gateway at all give a black arrow; only a
                // connected one gives white.
                changeColor(android.R.color.black);
            }
            else
            {
                changeColor(R.color.white);
            }
        }
        else
        {
            changeColor(android.R.color.black);
        }

        binding.loginButton.setOnClickListener(v -> loginClicked());
        binding.logoutButton.setOnClickListener(v -> logoutClicked());
        binding.enterPinButton.setOnClickListener(v -> enterPinClicked());
    }

    /**
     * Takes a colour resource id, not a colour value; it is resolved here and applied with
     * SRC_ATOP, so the arrow shape keeps its alpha and takes the flat colour.
     */
    private void changeColor(int color)
    {
        Drawable buttonIcon = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        buttonIcon.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        // Without an activity there is no action bar, so the tinted drawable is simply dropped.
        if(getActivity() != null)
        {
            ActionBar supportBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (supportBar != null)
                supportBar.setHomeAsUpIndicator(buttonIcon);
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // The subscription is added to the inherited bag and delivered on the main thread, because
        // it touches views.
        topSubscriptionBag.add(model.getCloud().status
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cloudStatus -> {
                    switch (cloudStatus)
                    {
                        // Only an installer session shows the logged-in state; a consumer session
                        // is treated like no login at all.
                        case LOGGED_IN_INSTALLER:
                        {
                            binding.setLoggedIn(true);
                            break;
                        }
                        
                        case NOT_LOGGED_IN:
                        case LOGIN_FAILED:
                        case LOGIN_FAILED_CREDENTIALS:
                        case LOGIN_FAILED_EXPIRED:
                        case LOGIN_FAILED_SERVER:
                        case LOGGED_IN_CONSUMER:
                        default:
                        {
                            binding.setLoggedIn(false);
                        }
                    }
                    // Binding changes are applied at once instead of waiting for the next frame.
                    binding.executePendingBindings();
                }));
    }
    
    @Override
    public String getTitle(Context context)
    {
        return context.getString(R.string.Settings_Support_remoteSupportSectionTitle);
    }
    
    @Override
    protected void currentGatewayChanged(Gateway newGateway)
    {
    
    }
    
    public void loginClicked()
    {
        // The credentials are sent exactly as typed, and empty fields are passed on unchecked.
        String username = binding.usernameEditText.getText().toString();
        String password = binding.passwordEditText.getText().toString();
        // The callback can run after the view is destroyed, so the binding is tested before each
        // use, and the alert needs a context.
        model.getCloud().login(username, password, true, (suc, cloudStatus) -> { switch (cloudStatus)
        {
            case NOT_LOGGED_IN:
            case LOGIN_FAILED:
            case LOGIN_FAILED_CREDENTIALS:
            case LOGIN_FAILED_EXPIRED:
            case LOGIN_FAILED_SERVER:
            case LOGGED_IN_CONSUMER:
            {
                if (binding != null)
                {
                    binding.passwordEditText.setText("");
                    binding.setLoggedIn(false);
                    binding.executePendingBindings();
                }
                // The logout runs even when the view is gone, so a consumer session never stays
                // active after this screen's login.
                model.getCloud().logout();
                // Anything but an installer login: log out and tell the user
                if (getContext() != null)
                    AlertFactory.getInstance().showAlert(getContext().getString(R.string._warningAlertTitle),
                        getContext().getString(R.string.Cloud_LoggedOutInstaller), () -> {}, null, null);
                break;
            }
        
            case LOGGED_IN_INSTALLER:
            {
                if (binding != null)
                {
                    binding.setLoggedIn(true);
                    binding.executePendingBindings();
                }
                break;
            }

            // Any other status leaves the screen as it was.
            default:
                break;
        }});
    }
    
    public void logoutClicked()
    {
        // The local state is cleared without waiting for a result from the cloud.
        model.getCloud().logout();
        binding.passwordEditText.setText("");
        binding.setLoggedIn(false);
        binding.executePendingBindings();
    }
    
    public void enterPinClicked()
    {
        Context context = getContext();
        // Both are needed, for building the dialog and for the progress dialog shown when the PIN
        // is confirmed.
        if (context == null || getActivity() == null)
        {
            return;
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.InstallerCompany_startSupportEnterPinTitle))
                .setMessage(getString(R.string.InstallerCompany_startSupportEnterPinBody));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent because the dialog supplies the container.
        View v = inflater.inflate(R.layout.dialog_edittext_number_layout, null);
        EditText pinEditText = v.findViewById(R.id.dialog_edittext);
        builder.setView(v);
        
        builder.setPositiveButton(R.string.android_select, (dialog, which) ->
        {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.InstallerCompany_askUserPressPairingButton), "", true, null);
            int pin;
            try
            {
                pin = Integer.parseInt(pinEditText.getText().toString());
            }
            catch (NumberFormatException e)
            {
                // Empty or out-of-range input is treated as an invalid pin
                ((BaseActivity) getActivity()).hideProgressDialog();
                AlertFactory.getInstance().showAlert(getString(R.string.InstallerCompany_invalidSupportPinAlertTitle),
                        getString(R.string.InstallerCompany_invalidSupportPinAlertBody),
                        () -> {}, null, null);
                return;
            }
            // The tab rebuilds its pages when the support gateway becomes current, so this fragment
            // is detached when the result comes: its activity, taken here, handles it.
            BaseActivity activity = (BaseActivity) getActivity();
            // The model reports two flags: whether the connection was made and whether it can be
            // used for a reconnect.
            model.connectSupportGateway(pin, (connected, validForReconnect) ->
            {
                activity.hideProgressDialog();
                // Example: connected true with validForReconnect false skips this branch and the
                // next, and shows the validation failure alert.
                if (connected && validForReconnect)
                {
                    // Go to the home tab, or restart the main activity with a forced model update
                    if (activity instanceof MainActivity)
                    {
                        ((MainActivity) activity).selectTab(MainActivity.HomeTabs.Home, false);
                    }
                    else
                    {
                        Intent intent = new Intent(activity, MainActivity.class);
                        // The new main activity is started with a forced model update, and this
                        // activity is finished so that back does not return to it.
                        intent.putExtra("FORCE_MODEL_UPDATE", true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
                else if (!connected)
                {
                    AlertFactory.getInstance().showAlert(activity.getString(R.string.InstallerCompany_invalidSupportPinAlertTitle),
                            activity.getString(R.string.InstallerCompany_invalidSupportPinAlertBody),
                            () -> {}, null, null);
                }
                else
                {
                    AlertFactory.getInstance().showAlert(activity.getString(R.string.InstallerCompany_validateSupportIdFailedTitle),
                            activity.getString(R.string.InstallerCompany_validateSupportIdFailedBody),
                            () -> {}, null, null);
                }
            });
        });
        // Cancel only closes the dialog; no progress dialog has been shown at that point.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {});
        builder.create().show();
    }
    
    @Override
    public void clearBinding()
    {
        binding = null;
    }
}
