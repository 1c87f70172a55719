/*
 * Shows a wizard page with a title and two images, each with its own description, taken from a
 * TwoImagesContent. The page has no buttons of its own. newInstance stores the content,
 * onCreateView inflates and binds the view, and onViewCreated fills the views and passes the
 * content's three visibility flags to the HelpWizardActivity host.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenberel.evalvecontrol.HelpWizardActivity;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.model.wizard.TwoImagesContent;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

public class IWTwoImagesFragment extends BaseFragment
{
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.topImageView) ImageView topImageView;
    @BindView(R.id.bottomImageView) ImageView bottomImageView;
    @BindView(R.id.topDescriptionTextView) TextView topDescriptionTextView;
    @BindView(R.id.bottomDescriptionTextView) TextView bottomDescriptionTextView;

    /**
     * Not stored in the fragment arguments, so only the instance built by newInstance carries it.
     */
    private TwoImagesContent content;

    public static IWTwoImagesFragment newInstance(TwoImagesContent content)
    {
        IWTwoImagesFragment fragment = new IWTwoImagesFragment();
        fragment.setContent(content);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates without attaching to container. bind must run here, before onViewCreated uses
        // the bound fields.
        View view = inflater.inflate(R.layout.fragment_iw_two_images, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Nothing is set unless both an activity and content exist. The activity is cast, so
        // hosting this fragment elsewhere throws a ClassCastException.
        if (getActivity() != null && content != null)
        {
            ((HelpWizardActivity) getActivity()).updateButtons(content.firstButtonVisible, content.secondButtonVisible, content.thirdButtonVisible);
            titleTextView.setText(content.title);
            topDescriptionTextView.setText(content.topDescription);
            bottomDescriptionTextView.setText(content.bottomDescription);
            topImageView.setImageDrawable(content.topImage);
            bottomImageView.setImageDrawable(content.bottomImage);
        }
    }

    public void setContent(TwoImagesContent content)
    {
        this.content = content;
    }
}
