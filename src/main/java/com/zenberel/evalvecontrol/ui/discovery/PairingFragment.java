/*
 * Shows the pairing screen for the installation being paired, which it reads from AgentHolder's
 * pairing installation when the view is created. Only the device image for that installation's
 * agent type stays visible. The description text is that type's own format string filled with the
 * name DeviceNames gives for the type. The lifecycle overrides after onCreateView only call
 * through to the base class.
 */
package com.zenberel.evalvecontrol.ui.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.data.AgentHolder;
import com.zenberel.evalvecontrol.ui.helpers.DeviceNames;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;

public class PairingFragment extends BaseFragment {

    //pairing view
    @BindView(R.id.pairing_image)
    ImageView pairingImage;
    @BindView(R.id.pairing_image_t400)
    ImageView pairingImageT400;
    @BindView(R.id.pairing_image_wivar)
    ImageView pairingImageWivar;
    @BindView(R.id.pairingText)
    TextView pairingText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself. The bind call must come before any field access
        // below, since the image and text fields are null until bound.
        View view = inflater.inflate(R.layout.fragment_pairing, container, false);
        ButterKnife.bind(this, view);

        // The installation is read only once here, so a later change to the pairing installation
        // does not update this screen until the view is created again.
        Installation installation = AgentHolder.AgentProvider.getInstance().getPairingInstallation().getValue();
        // Each case hides the images of the other two types. A type outside these three cases
        // leaves all three images visible and the text as the layout sets it.
        switch(installation.getAgentType()){
            case eValve:
                pairingImageT400.setVisibility(View.GONE);
                pairingImageWivar.setVisibility(View.GONE);
                // The resource string is used as a format pattern, and the device name for this
                // agent type is passed as its argument.
                pairingText.setText(String.format(getString(R.string.Helper_wizard_allow_pairing_description_eValve), DeviceNames.getDeviceName(getContext(), Installation.AgentType.eValve)));
                break;
            case Wivar:
                pairingImage.setVisibility(View.GONE);
                pairingImageT400.setVisibility(View.GONE);
                pairingText.setText(String.format(getString(R.string.Helper_wizard_allow_pairing_description_WIVAR), DeviceNames.getDeviceName(getContext(), Installation.AgentType.Wivar)));
                break;
            case T400:
                pairingImage.setVisibility(View.GONE);
                pairingImageWivar.setVisibility(View.GONE);
                pairingText.setText(String.format(getString(R.string.Helper_wizard_allow_pairing_description_T400), DeviceNames.getDeviceName(getContext(), Installation.AgentType.T400)));
                break;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
