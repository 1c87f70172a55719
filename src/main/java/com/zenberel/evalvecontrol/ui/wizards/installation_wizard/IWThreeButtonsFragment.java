/*
 * Shows the wizard step that offers three choices, taking the title, description and button labels
 * from a ThreeButtonsContent. Once the view exists, it sets the host's navigation buttons from the
 * step's flags. Each choice builds the content of the next step and hands it to
 * HelpWizardActivity. The top button leads to a two-image, two-button step whose description names
 * the eValve device type. The middle and bottom buttons lead to the same one-button, one-image
 * Bluetooth step, differing only in the action: t400_bluetooth or wivar_bluetooth.
 * IWOneButtonOneImageFragment maps both of these to the Bluetooth settings screen.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.zenberel.evalvecontrol.HelpWizardActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.wizard.action.HelpAction;
import com.zenberel.evalvecontrol.data.wizard.OneButtonOneImageContent;
import com.zenberel.evalvecontrol.data.wizard.ThreeButtonsContent;
import com.zenberel.evalvecontrol.data.wizard.TwoImagesTwoButtonsContent;
import com.zenberel.evalvecontrol.ui.helper.DeviceNames;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

public class IWThreeButtonsFragment extends BaseFragment {

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.topButton)
    Button topButton;
    @BindView(R.id.bottomButton)
    Button bottomButton;
    @BindView(R.id.middleButton)
    Button middleButton;

    private ThreeButtonsContent step;

    public static IWThreeButtonsFragment newInstance(ThreeButtonsContent step) {
        IWThreeButtonsFragment fragment = new IWThreeButtonsFragment();
        fragment.setStep(step);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_iw_three_buttons, container, false);

        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are set only with an attached HelpWizardActivity and a step; otherwise the
        // buttons keep their layout text.
        if (getActivity() != null && step != null) {
            ((HelpWizardActivity)getActivity()).updateButtons(step.firstButtonVisible, step.secondButtonVisible, step.thirdButtonVisible);
            titleTextView.setText(step.title);
            descriptionTextView.setText(step.description);
            topButton.setText(step.topButtonText);
            middleButton.setText(step.middleButtonText);
            bottomButton.setText(step.bottomButtonText);
        }
    }

    @OnClick(R.id.topButton)
    public void topButtonClicked() {
        // The getString and getResources calls below need an attached fragment, which this check
        // covers.
        if (getActivity() != null) {
            ((HelpWizardActivity) getActivity()).showTwoImagesTwoButtonsStep(new TwoImagesTwoButtonsContent(
                    getString(R.string.Tel_4D_0Dc_normalTitle),
                    true,
                    false,
                    true,
                    getString(R.string.IW_description_nothing_found_two_buttons_two_images_two_texts, DeviceNames.getDeviceName(getActivity(), Installation.AgentType.eValve)),
                    getString(R.string.IW_top_button_text_nothing_found_two_buttons_two_images_two_texts),
                    getString(R.string.IW_bottom_buton_text_nothing_found_two_buttons_two_images_two_texts),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.agent_router, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.agent_no_rt, null)
            ));
        }
    }

    @OnClick(R.id.middleButton)
    public void middleButtonClicked() {
        // Same strings and drawable as the bottom button; only the HelpAction differs.
        if (getActivity() != null) {
            ((HelpWizardActivity) getActivity()).showOneButtonOneImageStep(new OneButtonOneImageContent(
                    getString(R.string.Tel_4D_0Dc_normalTitle),
                    false,
                    true,
                    true,
                    getString(R.string.IW_description_nothing_found_one_button_one_image_type_T400),
                    getString(R.string.IW_top_button_text_nothing_found_one_button_one_image_type_T400),
                    HelpAction.t400_bluetooth,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.iw_bluetooth, null)
            ));
        }
    }

    @OnClick(R.id.bottomButton)
    public void bottomButtonClicked() {
        // Uses wivar_bluetooth, which the next step treats like t400_bluetooth when its button is
        // pressed.
        if (getActivity() != null) {
            ((HelpWizardActivity) getActivity()).showOneButtonOneImageStep(new OneButtonOneImageContent(
                    getString(R.string.Tel_4D_0Dc_normalTitle),
                    false,
                    true,
                    true,
                    getString(R.string.IW_description_nothing_found_one_button_one_image_type_T400),
                    getString(R.string.IW_top_button_text_nothing_found_one_button_one_image_type_T400),
                    HelpAction.wivar_bluetooth,
                    ResourcesCompat.getDrawable(getResources(), R.drawable.iw_bluetooth, null)
            ));
        }
    }

    public void setStep(ThreeButtonsContent step) {
        this.step = step;
    }
}
