/*
 * Shows Wi-Fi networks as data-bound rows, one per network. Each row gets its network, the shared
 * click handler and this adapter, so the row layout can call back for the signal icon and the lock
 * icon. setWifiNetworks swaps the list.
 */
package com.zenberel.connectcontrol.ui.settings.connect_connection_hub_to_another_wifi;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.WifiNetwork;
import com.minelix.connectcommon.model.agent.enums.WifiClientSecurity;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;

public class WifiNetworkAdapter extends RecyclerView.Adapter<DatabindViewHolder> {


    private ArrayList<WifiNetwork> wifiNetworks;
    private TypedClickHandler<WifiNetwork> typedClickHandler;
    private Context context;



    WifiNetworkAdapter(ArrayList<WifiNetwork> wifiNetworks, TypedClickHandler<WifiNetwork> typedClickHandler, Context context) {
        this.wifiNetworks = wifiNetworks;
        this.typedClickHandler = typedClickHandler;
        this.context = context;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wifi_networks, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DatabindViewHolder holder, int position) {
        final WifiNetwork wifiNetwork = wifiNetworks.get(position);
        // data binding variable ids: wifi network, click handler, adapter
        holder.getBinding().setVariable(BR.wifiNetwork,wifiNetwork);
        holder.getBinding().setVariable(BR.clickHandler,typedClickHandler);
        // Passing the adapter lets the row layout call getSignalStrengthDrawable and
        // showWifiPasswordImageView for this row's network.
        holder.getBinding().setVariable(BR.wifiNetworkAdapter,this);
        // Applies the bindings now so a recycled row does not briefly show its previous network.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return wifiNetworks.size();
    }

    /**
     * Shifts RSSI by 90 and buckets it: below 20 gives wifi_0, 20 to under 50 wifi_1, 50 to under
     * 70 wifi_2, and 70 to 100 wifi_3. For example, an RSSI of -60 becomes 30 and picks wifi_1. A
     * shifted value outside -100 to 100 falls to the last branch and also gets wifi_3.
     */
    public Drawable getSignalStrengthDrawable(WifiNetwork wifiNetwork) {
        double signalStrength = wifiNetwork.rssi + 90L;
        if (signalStrength >= -100d && signalStrength < 20) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_0, null);
        } else if (signalStrength >= 20 && signalStrength < 50) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_1, null);
        } else if (signalStrength >= 50 && signalStrength < 70) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_2, null);
        } else if (signalStrength >= 70 && signalStrength <= 100) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_3, null);
        } else
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.wifi_3, null);
    }

    public boolean showWifiPasswordImageView(WifiNetwork wifiNetwork) {
        return (wifiNetwork.wifiClientSecurity != WifiClientSecurity.NoSecurity);
    }

    /**
     * Only replaces the list reference and calls no notify method, so the caller must notify the
     * adapter for the rows to refresh.
     */
    void setWifiNetworks(ArrayList<WifiNetwork> acWifiNetworks) {
        this.wifiNetworks = acWifiNetworks;
    }
}
