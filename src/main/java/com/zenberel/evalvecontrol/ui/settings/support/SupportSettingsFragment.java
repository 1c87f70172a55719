/*
 * Builds the support settings screen: it inflates a data-bound layout, binds widgets with
 * ButterKnife, and fills in version texts, the serial number, a list of document links and a
 * remote-support control for the selected installation. onCreateView creates the document adapter
 * and sets the binding flags from the currently selected installation. onGatewayChanged then fills
 * the version texts, subscribes to remote-support state and requests documents, whose callback
 * refreshes the list and its empty-state view. The remoteSupportAllowed flag is set through
 * newInstance, pushed into the binding on creation and on each resume, and, when true, makes
 * onGatewayChanged skip all of its work.
 */
package com.zenberel.evalvecontrol.ui.settings.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.model.agent.types.Country;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.dialogs.AlertDialogs;
import com.zenberel.evalvecontrol.cloud.AgentHolder;
import com.zenberel.evalvecontrol.cloud.CloudManager;
import com.zenberel.evalvecontrol.databinding.SupportSettingsBinding;
import com.zenberel.evalvecontrol.ui.common.BaseFragment3;

import java.io.File;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class SupportSettingsFragment extends BaseFragment3 {

    /**
     * This and the following view fields are assigned when ButterKnife.bind runs in onCreateView
     * and are set back to null by the binding's unbind, so they are null outside that span.
     */
    @BindView(R.id.versionValue)
    TextView versionText;

    @BindView(R.id.connectSystemVersionValue)
    TextView connectSystemVersionValue;

    @BindView(R.id.appVersionValue)
    TextView appVersionText;

    @BindView(R.id.serialNumberValue)
    TextView serialNumberText;

    @BindView(R.id.document_recyclerview)
    RecyclerView documentRecyclerView;

    @BindView(R.id.documentEmptyTextView)
    TextView documentEmptyTextView;

    /**
     * Holds the PIN, the other-device message or nothing, as chosen by updateRemoteSupportState.
     */
    @BindView(R.id.support_remoteSupport_pin)
    TextView remoteSupportPinTextView;

    /**
     * Label of the remote-support toggle, switched between the request and disable texts by the
     * current state.
     */
    @BindView(R.id.support_remoteSupport_text)
    TextView remoteSupportButtonTextView;

    /**
     * This and the next three views make up the remote-support group that
     * setRemoteSupportVisibility shows or hides together.
     */
    @BindView(R.id.support_remoteSupportTitleText)
    TextView support_remoteSupportTitleText;

    @BindView(R.id.support_remoteSupportTitleView)
    View support_remoteSupportTitleView;

    @BindView(R.id.support_remoteSupport)
    LinearLayout support_remoteSupport;

    @BindView(R.id.support_remoteSupportView)
    View support_remoteSupportView;

    /**
     * Created in onCreateView; its item count decides which of the list and the empty text is
     * shown.
     */
    private DocumentAdapter documentAdapter;
    /**
     * Stays false unless newInstance or setRemoteSupportAllowed sets it.
     */
    private boolean remoteSupportAllowed;
    /**
     * Kept so onResume and onGatewayChanged can push new values and call executePendingBindings on
     * the same binding.
     */
    private SupportSettingsBinding binding;

    /**
     * Stores the flag before any view exists, so the first onCreateView already sees it.
     */
    public static SupportSettingsFragment newInstance(boolean isRemoteSupportAllowed) {
        SupportSettingsFragment fragment = new SupportSettingsFragment();
        fragment.setRemoteSupportAllowed(isRemoteSupportAllowed);
        return fragment;
    }

    /**
     * Applies one visibility value to all four remote-support views so they can't disagree;
     * onGatewayChanged passes View.VISIBLE or View.GONE.
     */
    private void setRemoteSupportVisibility(int visibility) {
        support_remoteSupportTitleText.setVisibility(visibility);
        support_remoteSupportTitleView.setVisibility(visibility);
        support_remoteSupport.setVisibility(visibility);
        support_remoteSupportView.setVisibility(visibility);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned root is attached by the fragment machinery;
        // ButterKnife binds against the same root, so the bound fields and the binding object
        // share views.
        binding = SupportSettingsBinding.inflate(inflater, container, false);
        ButterKnife.bind(this, binding.getRoot());

        // Each tapped document link is passed to openUrl.
        documentAdapter = new DocumentAdapter(this::openUrl);
        documentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        documentRecyclerView.setAdapter(documentAdapter);

        // The current value may be null when no installation is selected, which leads to the
        // fallbacks below.
        Installation installation = AgentHolder.AgentProvider.getInstance().getSelectedInstallation().getValue();
        binding.setIsEValve(installation != null && installation.getAgentType() == Installation.AgentType.eValve);
        if (installation != null) {
            // Picks the gateway version label by agent type; an agent type other than these three
            // leaves the title unset.
            switch (installation.getAgentType()) {
                case Wivar: binding.setGatewayVersionTitle(getContext().getString(R.string.Settings_Support_gatewayVersion_WIVAR)); break;
                case T400: binding.setGatewayVersionTitle(getContext().getString(R.string.Settings_Support_gatewayVersion_T400)); break;
                case eValve: binding.setGatewayVersionTitle(getContext().getString(R.string.Settings_Support_gatewayVersion)); break;
            }
        }
        else
            binding.setGatewayVersionTitle(getContext().getString(R.string.Settings_Support_gatewayVersion));

        // Runs before any documents arrive, so it reflects whatever count the new adapter reports.
        updateDocumentVisibility();
        appVersionText.setText("1.6.0.25");

        binding.setRemoteSupportAllowed(getRemoteSupportAllowed());
        // Applies the binding variables now rather than on the next frame, so the returned view
        // already shows them.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    /**
     * Opens the link's url in a Custom Tab built with default options.
     */
    private void openUrl(CloudManager.LinkInfo l) {
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(getContext(), Uri.parse(l.url));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Black arrow for a light theme or no installation, white for a dark theme.
        Installation installation = AgentHolder.AgentProvider.getInstance().getSelectedInstallation().getValue();
        if (installation != null) {
            if (!installation.hasDarkTheme()) {
                tintActionBarIcon(android.R.color.black);
            } else {
                tintActionBarIcon(R.color.white);
            }
        } else {
            tintActionBarIcon(android.R.color.black);
        }
    }

    /**
     * Takes a colour resource id, resolved by getColor; SRC_ATOP recolours the back arrow while
     * keeping its shape. Does nothing to the action bar when there is no activity or no support
     * action bar.
     */
    private void tintActionBarIcon(int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        if (getActivity() != null) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(drawable);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the flag on every resume, so a setRemoteSupportAllowed call made while paused
        // is shown on return.
        binding.setRemoteSupportAllowed(getRemoteSupportAllowed());
        binding.executePendingBindings();
    }

    @Override
    protected void onGatewayChanged(Installation installation) {
        // With a null installation or remote support allowed, the texts, documents and
        // remote-support group keep their earlier contents.
        if (installation != null && !remoteSupportAllowed) {
            updateVersionTexts();
            // Observed on the main thread because the handler writes to views; the subscription
            // goes into the base class's subscriptions.
            subscriptions.add(installation.onRemoteSupportStateChanged.observeOn(AndroidSchedulers.mainThread()).subscribe(s -> updateRemoteSupportState(installation, s)));

            // Documents are requested for the agent's current country and the agent type, and
            // reported back to onDocumentsLoaded.
            Country country = installation.getAgent().getCountry().getValue();
            Installation.AgentType type = installation.getAgentType();
            agentProvider.getCloudManager().loadDocuments(country, type, this::onDocumentsLoaded);
            if(installation.getAgentType() == Installation.AgentType.eValve) {
                setRemoteSupportVisibility(View.VISIBLE);
            }else {
                setRemoteSupportVisibility(View.GONE);
            }
            binding.executePendingBindings();
        }
    }

    /**
     * DISABLED shows the request label and clears the PIN; ENABLED_OTHER_DEVICE shows the disable
     * label with a message; ENABLED shows the disable label with the installation's PIN.
     */
    private void updateRemoteSupportState(Installation installation, Installation.RemoteSupportState remoteSupportState) {
        switch (remoteSupportState) {
            case DISABLED:
                remoteSupportButtonTextView.setText(getString(R.string.Settings_Support_requestRemoteSupportTitle));
                remoteSupportPinTextView.setText("");
                break;
            case ENABLED_OTHER_DEVICE:
                remoteSupportButtonTextView.setText(getString(R.string.Settings_Support_disableRemoteSupportTitle));
                remoteSupportPinTextView.setText(getString(R.string.Settings_Support_remoteSupportEnabledByOtherApp));
                break;
            case ENABLED:
                remoteSupportButtonTextView.setText(getString(R.string.Settings_Support_disableRemoteSupportTitle));
                int pin = installation.getRemoteSupportPin();
                // "%6d" right-aligns in six characters padded with spaces, not zeros: a PIN of
                // 4821 shows as two spaces then 4821, and a PIN longer than six digits prints in
                // full.
                remoteSupportPinTextView.setText(String.format("%6d", pin));
                break;
        }
    }

    /**
     * The flag reports success; on false the list and empty view stay as they were. The adapter is
     * updated before updateDocumentVisibility because that method reads getItemCount.
     */
    private void onDocumentsLoaded(Boolean aBoolean, ArrayList<CloudManager.LinkInfo> linkInfos) {
        if (aBoolean) {
            documentAdapter.setDocuments(linkInfos);
            documentAdapter.notifyDataSetChanged();
            updateDocumentVisibility();
        }
    }

    /**
     * Each version falls back to "-" when its value is absent. For Wivar and T400 agents the main
     * version row is given the connect system version, so both rows show the same text.
     */
    private void updateVersionTexts() {
        String controllerVersionStr = (cloudManager.getAgent().getControllerVersion().getValue() != null) ?
                cloudManager.getAgent().getControllerVersion().getValue().toString() :
                "-";

        if(controllerVersionStr == null)
            controllerVersionStr = "-";

        String wiserControllerVersionStr = (cloudManager.getAgent().getConnectSystemVersion().getValue() != null) ?
                cloudManager.getAgent().getConnectSystemVersion().getValue().toString() :
                "-";

        if(wiserControllerVersionStr == null)
            wiserControllerVersionStr = "-";

        if(cloudManager != null && cloudManager.getAgentType() != null &&(cloudManager.getAgentType() == Installation.AgentType.Wivar || cloudManager.getAgentType() == Installation.AgentType.T400)) {
            controllerVersionStr = wiserControllerVersionStr;
        }

        versionText.setText(controllerVersionStr);
        connectSystemVersionValue.setText(wiserControllerVersionStr);
        appVersionText.setText("1.6.0.25");
        // The serial number is the current value held by the cloud manager.
        serialNumberText.setText(cloudManager.serialNumber.getValue());
    }

    /**
     * Exactly one of the empty text and the list is visible: the text when the adapter has no
     * items, the list otherwise.
     */
    private void updateDocumentVisibility() {
        if (documentAdapter.getItemCount() == 0) {
            documentEmptyTextView.setVisibility(View.VISIBLE);
            documentRecyclerView.setVisibility(View.GONE);
        } else {
            documentEmptyTextView.setVisibility(View.GONE);
            documentRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.lNd_hF_rdn_text);
    }

    /**
     * The message/rfc822 type makes the chooser offer mail apps; the subject combines the app
     * label, the version string and the code 25.
     */
    @OnClick(R.id.support_sendLogs)
    public void sendLogs() {
        if (getContext() == null) {
            return;
        }

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("message/rfc822");

        final ApplicationInfo applicationInfo = getContext().getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label is not a resource, so the plain nonLocalizedLabel is used
        // instead.
        final String applicationName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : getContext().getString(stringId);
        final String versionCode = Integer.toString(25);

        // Lets the receiving app read the content uri of the attached log.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Application logging " + applicationName + " - 1.6.0.25 - " + versionCode);
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Application logging");

        // The log lives in the app's private files directory, so it is shared through a
        // FileProvider content uri rather than a file path.
        final String logFilePath = getContext().getFilesDir().getAbsolutePath() + "/log/logFile.log";
        final File logFile = new File(logFilePath);

        // Only when the log exists is it attached and the host screen closed, via mHostActivity if
        // set, else by finishing the activity; the chooser below starts in both cases.
        if (logFile.isFile() && getActivity() != null) {
            final Uri uri;
            try {
                uri = FileProvider.getUriForFile(getActivity(), "com.zenberel.evalvecontrol.fileprovider", logFile);
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            } catch (Exception ex) {
                // the mail is sent without the log file attached
            }

            if (mHostActivity != null) {
                mHostActivity.close();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }

        try {
            // With no app able to handle the chooser, an alert explains that logs can't be sent,
            // and its dismiss action does nothing.
            startActivityForResult(Intent.createChooser(emailIntent, "Send mail..."), 0);
        }
        catch (ActivityNotFoundException ex) {
            AlertDialogs.getInstance().showDialog(getString(R.string.Application_cantSendLogsEmailTitle),
                    getString(R.string.Application_cantSendLogsEmailBody),
                    SupportSettingsFragment::onLogsEmailDismissed, null, null);
        }
    }

    private static void onLogsEmailDismissed() {
    }

    /**
     * The label and PIN are not changed here; the new state reaches the screen only through the
     * onRemoteSupportStateChanged subscription.
     */
    @OnClick(R.id.support_remoteSupport)
    public void remoteSupportClicked() {
        if (cloudManager != null) {
            cloudManager.toggleRemoteSupport(SupportSettingsFragment::onRemoteSupportResult);
        }
    }

    /**
     * Passed as the toggle callback; the result is ignored.
     */
    private static void onRemoteSupportResult(boolean result) {
    }

    public void setRemoteSupportAllowed(boolean remoteSupportAllowed) {
        this.remoteSupportAllowed = remoteSupportAllowed;
    }

    private boolean getRemoteSupportAllowed() {
        return remoteSupportAllowed;
    }
}
