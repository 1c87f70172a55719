/*
 * Shows one wizard step, with a title, description, image and a single button, taken from a
 * OneButtonOneImageContent set through newInstance. Once the view exists, it tells the host
 * HelpWizardActivity which of its three navigation buttons to show, then fills the views. The
 * button either opens Android's Bluetooth or Wi-Fi settings, finishing the wizard when that screen
 * returns, or finishes the wizard at once. The step lives only in a field, so a fragment instance
 * created without setStep leaves the views unfilled and its button just finishes the wizard.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenberel.evalvecontrol.HelpWizardActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.wizard.OneButtonOneImageContent;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

public class IWOneButtonOneImageFragment extends BaseFragment {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.button)
    Button button;

    private OneButtonOneImageContent step;

    public static IWOneButtonOneImageFragment newInstance(OneButtonOneImageContent step) {
        IWOneButtonOneImageFragment fragment = new IWOneButtonOneImageFragment();
        fragment.setStep(step);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_iw_one_button_one_image, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity is cast to HelpWizardActivity; both the nav-button update and the view
        // filling need an attached activity and a step.
        if (getActivity() != null && step != null) {
            ((HelpWizardActivity)getActivity()).updateButtons(step.firstButtonVisible, step.secondButtonVisible, step.thirdButtonVisible);
            titleTextView.setText(step.title);
            descriptionTextView.setText(step.description);
            imageView.setImageDrawable(step.image);
            button.setText(step.buttonText);
        }
    }

    @OnClick(R.id.button)
    public void buttonClicked() {
        if (step != null) {
            // Actions without a case here do nothing on click.
            switch (step.action) {
                case t400_bluetooth:
                    openBluetoothSettings();
                    break;

                case wivar_bluetooth:
                    openBluetoothSettings();
                    break;

                case eValve_open_wifi_settings:
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                    // 12345 is one of the two request codes onActivityResult treats as "settings
                    // screen closed".
                    startActivityForResult(intent, 12345);
                    break;

                case eValve_connected_properly_to_the_router:
                    finishStep();
                    break;
            }
        } else {
            finishStep();
        }
    }

    private void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // 54321 is the other request code checked in onActivityResult.
        startActivityForResult(intent, 54321);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not inspected: coming back from either settings screen, however it
        // closed, finishes the wizard.
        if (requestCode == 12345 || requestCode == 54321) {
            finishStep();
        }
    }

    private void finishStep() {
        // When the fragment is detached, the click or result has no effect.
        if (getActivity() != null) {
            ((HelpWizardActivity) getActivity()).finishWizard();
        }
    }

    public void setStep(OneButtonOneImageContent step) {
        this.step = step;
    }
}
