/*
 * Shows a wizard page with a title, two images, a description and two buttons, filled from a
 * TwoImagesTwoButtonsContent set before the view is created. onCreateView inflates and binds the
 * layout, and onViewCreated copies the content into the views and passes its three visibility
 * flags to the hosting HelpWizardActivity. The top button appends one page built from
 * OneImageTwoButtonsContent, the type IWTwoButtonsOneImageFragment takes, and the bottom button
 * appends two pages in a single addPages call. Every activity call assumes the host is a
 * HelpWizardActivity.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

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
import com.zenberel.evalvecontrol.model.wizard.TwoImagesContent;
import com.zenberel.evalvecontrol.model.wizard.TwoImagesTwoButtonsContent;
import com.zenberel.evalvecontrol.model.wizard.WizardPage;
import com.zenberel.evalvecontrol.ui.util.DeviceNames;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

import java.util.ArrayList;

public class IWTwoButtonsTwoImagesFragment extends BaseFragment
{
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.topImageView) ImageView topImageView;
    @BindView(R.id.bottomImageView) ImageView bottomImageView;
    @BindView(R.id.descriptionTextView) TextView descriptionTextView;
    @BindView(R.id.topButton) Button topButton;
    @BindView(R.id.bottomButton) Button bottomButton;

    /**
     * Set through newInstance or setContent. When it is null, onViewCreated leaves every view as
     * the layout inflated it.
     */
    private TwoImagesTwoButtonsContent content;

    public static IWTwoButtonsTwoImagesFragment newInstance(TwoImagesTwoButtonsContent content)
    {
        IWTwoButtonsTwoImagesFragment fragment = new IWTwoButtonsTwoImagesFragment();
        fragment.setContent(content);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates without attaching to container, then ButterKnife.bind fills the @BindView
        // fields that onViewCreated relies on.
        View view = inflater.inflate(R.layout.fragment_iw_two_buttons_two_images, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Unlike the combined check in the two sibling fragments, a missing activity here only
        // skips the button update. The texts and images are still set whenever content is present.
        if (content != null)
        {
            if (getActivity() != null)
            {
                ((HelpWizardActivity) getActivity()).updateButtons(content.firstButtonVisible, content.secondButtonVisible, content.thirdButtonVisible);
            }

            titleTextView.setText(content.title);
            descriptionTextView.setText(content.description);
            topImageView.setImageDrawable(content.topImage);
            bottomImageView.setImageDrawable(content.bottomImage);
            topButton.setText(content.topButtonText);
            bottomButton.setText(content.bottomButtonText);
        }
    }

    /**
     * Adds a one-image, two-button page that uses the agent_wlan drawable and the nothing_found
     * two_buttons_one_image strings, passing the flags true, false, true. Nothing happens while
     * the fragment is detached.
     */
    @OnClick(R.id.topButton) public void topButtonClicked()
    {
        if (getActivity() != null)
        {
            ((HelpWizardActivity) getActivity()).addPage(new OneImageTwoButtonsContent(getString(R.string.Tel_4D_0Dc_normalTitle),
                                                                                       true,
                                                                                       false,
                                                                                       true,
                                                                                       getString(R.string.IW_description_nothing_found_two_buttons_one_image),
                                                                                       getString(R.string.IW_top_button_text_nothing_found_two_buttons_one_image),
                                                                                       getString(R.string.IW_bottom_buton_text_nothing_found_two_buttons_one_image),
                                                                                       ResourcesCompat.getDrawable(getResources(), R.drawable.agent_wlan, null)));
        }
    }

    @OnClick(R.id.bottomButton) public void bottomButtonClicked()
    {
        // The list is filled and handed over in one addPages call, so both pages arrive together
        // in the order listed. When the fragment is detached, the empty list is simply dropped.
        ArrayList<WizardPage> wizardPages = new ArrayList<>();

        if (getActivity() != null)
        {
            // First page: two images, agent_power above switch_ap, each with its own description.
            // The top description names the eValve by its display name.
            wizardPages.add(new TwoImagesContent(getString(R.string.Tel_4D_0Dc_normalTitle),
                                                 true,
                                                 true,
                                                 true,
                                                 ResourcesCompat.getDrawable(getResources(), R.drawable.agent_power, null),
                                                 ResourcesCompat.getDrawable(getResources(), R.drawable.switch_ap, null),
                                                 getString(R.string.IW_description_top_image_nothing_found_two_images, DeviceNames.getDisplayName(getActivity(), Installation.AgentType.eValve)),
                                                 getString(R.string.IW_description_bottom_image_nothing_found_two_images)));
            // Second page: a one-button page whose description includes the eValve's network name
            // and whose button carries HelpAction.eValve_open_wifi_settings.
            wizardPages.add(new OneButtonOneImageContent(getString(R.string.Tel_4D_0Dc_normalTitle),
                                                         false,
                                                         true,
                                                         false,
                                                         getString(R.string.IW_description_nothing_found_one_button_one_image, DeviceNames.getNetworkName(getActivity(), Installation.AgentType.eValve)),
                                                         getString(R.string.IW_top_button_text_nothing_found_one_button_one_image),
                                                         HelpAction.eValve_open_wifi_settings,
                                                         ResourcesCompat.getDrawable(getResources(), R.drawable.iw_wifi, null)));
            ((HelpWizardActivity) getActivity()).addPages(wizardPages);
        }
    }

    public void setContent(TwoImagesTwoButtonsContent content)
    {
        this.content = content;
    }
}
