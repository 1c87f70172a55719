/*
 * Shows one wizard page with a title, description, image and two buttons, filled from a
 * OneImageTwoButtonsContent handed in before the view exists. newInstance stores the content,
 * onCreateView inflates and binds the layout, and onViewCreated copies the content into the views
 * and tells the hosting HelpWizardActivity which of its three buttons to show. Both buttons add
 * the same follow-up page through showRouterHelp, and the bottom one first opens the system Wi-Fi
 * settings. Every call to the host goes through a cast, so hosting this fragment in any other
 * activity throws a ClassCastException.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minelix.evalvecommon.Installation;
import com.zenberel.evalvecontrol.HelpWizardActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.model.wizard.action.HelpAction;
import com.zenberel.evalvecontrol.model.wizard.OneButtonOneImageContent;
import com.zenberel.evalvecontrol.model.wizard.OneImageTwoButtonsContent;
import com.zenberel.evalvecontrol.ui.util.DeviceNames;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

public class IWTwoButtonsOneImageFragment extends BaseFragment
{
    /**
     * ButterKnife.bind fills these in onCreateView, and the binding's unbind sets them back to
     * null, so they can only be used while the view exists.
     */
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.descriptionTextView) TextView descriptionTextView;
    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.topButton) Button topButton;
    @BindView(R.id.bottomButton) Button bottomButton;

    /**
     * The content is kept only in this field, not in the fragment arguments. When it is null at
     * view creation, the views keep what the layout gives them.
     */
    private OneImageTwoButtonsContent content;

    public static IWTwoButtonsOneImageFragment newInstance(OneImageTwoButtonsContent content)
    {
        IWTwoButtonsOneImageFragment fragment = new IWTwoButtonsOneImageFragment();
        fragment.setContent(content);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_iw_two_buttons_one_image, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Both checks must pass. The activity receives the button flags and the content supplies
        // every text and image, so if either is missing the page is left unchanged.
        if (getActivity() != null && content != null)
        {
            ((HelpWizardActivity) getActivity()).updateButtons(content.firstButtonVisible, content.secondButtonVisible, content.thirdButtonVisible);
            titleTextView.setText(content.title);
            descriptionTextView.setText(content.description);
            imageView.setImageDrawable(content.image);
            topButton.setText(content.topButtonText);
            bottomButton.setText(content.bottomButtonText);
        }
    }

    @OnClick(R.id.topButton) public void topButtonClicked()
    {
        showRouterHelp();
    }

    @OnClick(R.id.bottomButton) public void bottomButtonClicked()
    {
        // Opens the system Wi-Fi settings screen, then adds the same router help page the top
        // button adds, so that page enters the wizard from either button.
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        showRouterHelp();
    }

    /**
     * Builds a one-button, one-image page with the eValve's display name in its description and
     * HelpAction.eValve_connected_properly_to_the_router on its button, then passes it to the
     * host's addPage. Nothing is added while the fragment has no activity.
     */
    public void showRouterHelp()
    {
        if (getActivity() != null)
        {
            ((HelpWizardActivity) getActivity()).addPage(new OneButtonOneImageContent(getString(R.string.Tel_4D_0Dc_normalTitle),
                                                                                      false,
                                                                                      false,
                                                                                      true,
                                                                                      getString(R.string.IW_description_top_image_nothing_found_one_button_two_images_type_eValve_connected_properly_to_the_router, DeviceNames.getDisplayName(getContext(), Installation.AgentType.eValve)),
                                                                                      getString(R.string.IW_top_button_text_nothing_found_one_button_two_images_type_eValve_connected_properly_to_the_router),
                                                                                      HelpAction.eValve_connected_properly_to_the_router,
                                                                                      ResourcesCompat.getDrawable(getResources(), R.drawable.rt_lan_cable, null)));
        }
    }

    public void setContent(OneImageTwoButtonsContent content)
    {
        this.content = content;
    }
}
