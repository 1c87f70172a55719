/*
 * Runs the support settings page: a list of cloud documents that open in a custom tab, firmware,
 * system and app version fields, a button that mails the log file, and a remote support toggle.
 * onCreateView builds the binding and adapter from a snapshot of the current gateway.
 * currentGatewayChanged, which the base class calls, fills in versions, follows the remote support
 * state to update its label and PIN, fetches documents and shows or hides the remote support
 * section. The discovery flag, set through newInstance, makes currentGatewayChanged skip all of
 * that. clearBinding nulls the binding, which is why the asynchronous documents callback checks
 * it.
 */
package com.zenberel.connectcontrol.ui.settings.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.enums.Location;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.alert.AlertFactory;
import com.zenberel.connectcontrol.databinding.FragmentSupportSettingsBinding;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;

public class SupportSettingsFragment extends BasePageFragment {

    private FragmentSupportSettingsBinding binding;
    private DocumentAdapter documentAdapter;
    /**
     * When true, currentGatewayChanged does nothing, so versions, remote support state and
     * documents stay at their onCreateView values.
     */
    private boolean isDiscoverySupportPage;

    public static SupportSettingsFragment newInstance(boolean isDiscoverySupportPage) {
        SupportSettingsFragment fragment = new SupportSettingsFragment();
        // The flag is set before the fragment is attached, so onCreateView and onResume already
        // read the chosen mode.
        fragment.setDiscoverySupportPage(isDiscoverySupportPage);
        return fragment;
    }

    /**
     * Hides or shows the remote support title text, title view, button and button view together so
     * the section never shows in part.
     */
    private void setRemoteSupportVisibility(int visibility) {
        binding.supportRemoteSupportTitleText.setVisibility(visibility);
        binding.supportRemoteSupportTitleView.setVisibility(visibility);

        binding.supportRemoteSupport.setVisibility(visibility);
        binding.supportRemoteSupportView.setVisibility(visibility);



    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        binding = FragmentSupportSettingsBinding.inflate(inflater, container, false);
        
        this.documentAdapter = new DocumentAdapter(document -> {
            // Each document's url string is parsed and opened in a custom tab; the adapter's rows
            // share this one handler.
            new CustomTabsIntent.Builder().build().launchUrl(getContext(), Uri.parse(document.url));
        });
        binding.documentRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.documentRecyclerview.setAdapter(documentAdapter);

        // This is a one-time read, and later gateway changes reach the page only through
        // currentGatewayChanged.
        Gateway gatewayValue = Model.Static.getInstance().getCurrentGateway().getValue();

        // The gateway version row is hidden when there is no gateway or when the gateway shows its
        // system version instead; setVersions then puts the system version in versionValue.
        binding.setConnectboxVersionVisible(gatewayValue != null && !gatewayValue.getGatewayFeatures().getShowSystemVersionInsteadOfGatewayVersion());

        if (gatewayValue != null) {
            // Gateway types not listed leave the label unset, while having no gateway at all falls
            // back to the generic gateway label.
            switch (gatewayValue.getGatewayType()) {
                case ConnectBox:
                    binding.setFirmwareVersionName(getContext().getString(R.string.Settings_Support_gatewayVersion));
                    break;
                case Zenia:
                    binding.setFirmwareVersionName(getContext().getString(R.string.Settings_Support_gatewayVersion_T400));
                    break;
                case Wivar:
                    binding.setFirmwareVersionName(getContext().getString(R.string.Settings_Support_gatewayVersion_WIVAR));
                    break;
                case RF_KIT:
                    binding.setFirmwareVersionName(getContext().getString(R.string.Settings_Support_gatewayVersion_RF_KIT));
                    break;
                case RF_KIT_LITE_IHD:
                    binding.setFirmwareVersionName(getContext().getString(R.string.Settings_Support_gatewayVersion_RF_KIT_LITE_IHD));
                    break;
                default:
                    break;
            }
        } else {
            binding.setFirmwareVersionName(getContext().getString(R.string.Settings_Support_gatewayVersion));
        }

        // No documents are set yet, so the count is zero and this shows the empty text until the
        // cloud callback fills the list.
        this.setDocumentationViews();
        binding.appVersionValue.setText("1.9.4 (2025012301)");
        binding.setIsDiscoverySupportPage(this.isDiscoverySupportPage());
        // Applies the bound variables at once instead of on the next frame, so the views are right
        // before the root is returned.
        binding.executePendingBindings();
        
        binding.supportSendLogs.setOnClickListener(it -> this.sendLogs());
        binding.supportRemoteSupport.setOnClickListener(it -> this.remoteSupportClicked());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        // The back arrow is tinted black when there is no gateway or it is disconnected, and white
        // only when it is connected.
        Gateway currentGateway = Model.Static.getInstance().getCurrentGateway().getValue();
        if (currentGateway != null ){
            if (!currentGateway.isConnected()){
                changeColor(android.R.color.black);
            } else {
                changeColor(R.color.white);
            }
        } else {
            changeColor(android.R.color.black);
        }

    }

    private void changeColor(int color) {
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints only the arrow's drawn pixels, and getColor resolves the colour resource
        // id passed in.
        upArrow.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        // The activity is null while detached; the cast assumes an AppCompatActivity host.
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(upArrow);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the discovery flag on every resume so the layout matches the mode even if the
        // flag was changed while paused.
        this.binding.setIsDiscoverySupportPage(this.isDiscoverySupportPage());
        this.binding.executePendingBindings();
    }

    @Override
    protected void currentGatewayChanged(Gateway gateway) {
        if (gateway != null && !this.isDiscoverySupportPage) {
            this.setVersions();
            // The subscription goes into gatewaySubscriptionBag, and updates run on the main
            // thread because they write to views.
            this.gatewaySubscriptionBag.add(gateway.supportRequestState
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((state) -> {
                        switch (state) {
                            case DISABLED:
                                this.binding.supportRemoteSupportText.setText(getString(R.string.Settings_Support_requestRemoteSupportTitle));
                                this.binding.supportRemoteSupportPin.setText("");
                                break;
                            case ENABLED_OTHER_DEVICE:
                                this.binding.supportRemoteSupportText.setText(getString(R.string.Settings_Support_disableRemoteSupportTitle));
                                this.binding.supportRemoteSupportPin.setText(getString(R.string.Settings_Support_remoteSupportEnabledByOtherApp));
                                break;
                            case ENABLED:
                                this.binding.supportRemoteSupportText.setText(getString(R.string.Settings_Support_disableRemoteSupportTitle));
                                // The PIN comes from the subject's current value; %6d right-aligns
                                // it in six characters with spaces, so 4821 shows as "  4821".
                                int pin = gateway.supportRequestState.getValue().pin;
                                this.binding.supportRemoteSupportPin.setText(String.format("%6d", pin));
                                break;
                            default:
                                break;
                        }
                    }));

            // Site location and gateway type pick which documents the cloud returns.
            Location location = gateway.getModel().getSiteLocation().getValue();
            Gateway.GatewayType gatewayType = gateway.getGatewayType();

            this.model.getCloud().getDocuments(location, gatewayType, (success, documents) -> {
                // The callback runs later, after the view may have been cleared; on failure or
                // with no binding the list and empty state stay as they were.
                if (success && this.binding != null) {
                    this.documentAdapter.setDocuments(documents);
                    this.documentAdapter.notifyDataSetChanged();
                    this.setDocumentationViews();
                }
            });

            // The remote support section is shown only if the gateway's features report support
            // for it.
            if (gateway.getGatewayFeatures().getSupportsRemoteSupport()) {
                setRemoteSupportVisibility(View.VISIBLE);
            } else {
                setRemoteSupportVisibility(View.GONE);
            }

            this.binding.executePendingBindings();
        }
    }

    private void setVersions() {
        // Each version falls back to "-" when its value is null.
        String connectboxVersion = this.gateway.getModel().getConnectboxVersion().getValue() != null ?
                this.gateway.getModel().getConnectboxVersion().getValue().toString() : "-";

        if (connectboxVersion == null) {
            connectboxVersion = "-";
        }

        String systemVersion = this.gateway.getModel().getSystemVersion().getValue() != null ?
                this.gateway.getModel().getSystemVersion().getValue().toString() : "-";

        if (systemVersion == null) {
            systemVersion = "-";
        }


        // With the system-version feature on, both version fields show the system version;
        // otherwise versionValue shows the connectbox version.
        String versionValue = (this.gateway != null && this.gateway.getGatewayFeatures().getShowSystemVersionInsteadOfGatewayVersion()) ? systemVersion : connectboxVersion;
        binding.versionValue.setText(versionValue);
        binding.connectSystemVersionValue.setText(systemVersion);
        binding.appVersionValue.setText("1.9.4 (2025012301)");
        binding.serialNumberValue.setText(this.gateway.serialNumber.getValue());
    }

    /**
     * Exactly one of the empty text and the list is visible, depending on whether the adapter has
     * any rows.
     */
    private void setDocumentationViews() {
        if (this.documentAdapter.getItemCount() == 0) {
            binding.documentEmptyTextView.setVisibility(View.VISIBLE);
            binding.documentRecyclerview.setVisibility(View.GONE);
        }
        else {
            binding.documentEmptyTextView.setVisibility(View.GONE);
            binding.documentRecyclerview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.lNd_hF_rdn_text);
    }

    public void sendLogs() {
        if (getContext() != null) {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");

            // A labelRes of 0 means the app label is stored as literal text in nonLocalizedLabel
            // instead of a string resource.
            ApplicationInfo applicationInfo = getContext().getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            String applicationName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getContext().getString(stringId);

            // The same build number as in the displayed app version string, placed in the mail
            // subject together with the app name.
            int buildNumber = 2025012301;
            String buildNumberStr = Integer.toString(buildNumber);
            // Lets the mail app read the FileProvider content URI attached below.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_SUBJECT, "Application logging " + applicationName + " - 1.9.4 - " + buildNumberStr);
            i.putExtra(Intent.EXTRA_TEXT, "Application logging");

            // The log is attached only if this path under the app's private files directory exists
            // as a regular file.
            File file = new File(getContext().getFilesDir().getAbsolutePath() + "/log/" + "logFile.log");

            if (file.isFile() && getActivity() != null) {
                try {
                    // FileProvider turns the private file into a content URI that other apps can
                    // open through the read grant.
                    Uri logFileUri = FileProvider.getUriForFile(
                            getActivity(),
                            "com.zenberel.evalvecontrol.fileprovider",
                            file);

                    i.putExtra(Intent.EXTRA_STREAM, logFileUri);
                } catch (Exception e) {
                    // Send the mail without attachment if the log file can't be shared
                }

                // When the log file exists, the page leaves itself first, going back inside the
                // tab fragment or else finishing the activity, and then the chooser is started.
                if (getBaseTabFragment() != null) {
                    baseFragmentGoBack();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            try {
                // The chooser lets the user pick the mail app; if no activity can handle it, an
                // alert with an empty confirm action explains that logs cannot be mailed.
                startActivityForResult(Intent.createChooser(i, "Send mail..."), 0);
            } catch (android.content.ActivityNotFoundException ex) {
                AlertFactory.getInstance().showAlert(getString(R.string.Application_cantSendLogsEmailTitle), getString(R.string.Application_cantSendLogsEmailBody), () -> {
                }, null, null);
            }
        }
    }

    public void remoteSupportClicked() {
        if (this.gateway != null) {
            // The toggle result is ignored; the label and PIN change only when supportRequestState
            // emits.
            this.gateway.toggleSupport(success -> {
            });
        }
    }

    public void setDiscoverySupportPage(boolean discoverySupportPage) {
        this.isDiscoverySupportPage = discoverySupportPage;
    }

    private boolean isDiscoverySupportPage() {
        return isDiscoverySupportPage;
    }

    @Override
    public void clearBinding() {
        // Afterwards the documents callback skips its view updates because it finds the binding
        // null.
        this.binding = null;
    }
}
