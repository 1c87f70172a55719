/*
 * Lists gateways in up to two sections: gateways already added, sorted by site name, then gateways
 * found on the network. Each section has a header row, and a section is left out entirely when its
 * list is null or empty. getItemViewType and getSubListItemPosition share the same position
 * arithmetic to pick the section and the index in its source list. Added rows support a
 * multi-selection, tracked by gateway UUID, which a long press starts. Once the selection is
 * non-empty, normal taps also toggle it.
 */
package com.zenberel.connectcontrol.ui.discovery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.Gateway;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.model.Model;
import com.zenberel.connectcontrol.network.discovery.DiscoveredGateway;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedActionModeClickHandler;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;
import com.zenberel.connectcontrol.utils.ColorZehnder;
import com.zenberel.connectcontrol.utils.SiteIcons;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class DiscoveryAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    private Context context;
    private TypedClickHandler<DiscoveredGateway> addGatewayHandler;
    private TypedActionModeClickHandler<Gateway> longPressGatewayClickHandler;
    private TypedClickHandler<Gateway> selectedGateway;

    /**
     * Holds the multi-selection. A non-empty list means selection mode is on, which changes what a
     * tap on an added row does.
     */
    private ArrayList<Gateway> selectedGateways = new ArrayList<>();

    private List<Gateway> addedGateways;
    private List<DiscoveredGateway> visibleGateways;
    private static final int VIEWTYPE_HEADER_ADDED = 0;
    private static final int VIEWTYPE_ROW_ADDED = 1;
    private static final int VIEWTYPE_HEADER_VISIBLE = 2;
    private static final int VIEWTYPE_ROW_VISIBLE = 3;


    /**
     * A value not read anywhere in this class.
     */
    private static final float swipeWidth = 0.3f;

    public List<DiscoveredGateway> getVisibleGateways() {
        return this.visibleGateways;
    }

    DiscoveryAdapter(
            final Context context,
            TypedClickHandler<DiscoveredGateway> addGatewayHandler,
            TypedActionModeClickHandler<Gateway> longPressHandler,
            TypedClickHandler<Gateway> selectedGatewayHandler
    ) {
        this.context = context;
        this.addGatewayHandler = addGatewayHandler;
        this.longPressGatewayClickHandler = longPressHandler;
        this.selectedGateway = selectedGatewayHandler;
    }

    @Override
    public DatabindViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View title;

        // Both header view types and any unknown type share the header layout. The binding in
        // onBindViewHolder decides the title.
        switch (viewType) {
            case VIEWTYPE_HEADER_ADDED:
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gatewayheader, parent, false);
                break;
            case VIEWTYPE_HEADER_VISIBLE:
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gatewayheader, parent, false);
                break;
            case VIEWTYPE_ROW_ADDED:
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_addedgateway, parent, false);
                break;
            case VIEWTYPE_ROW_VISIBLE:
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_visiblegateway, parent, false);
                break;
            default:
                title = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gatewayheader, parent, false);
                break;
        }

        return new DatabindViewHolder(title);
    }

    @Override
    public void onBindViewHolder(final DatabindViewHolder holder, final int position) {

        switch (getItemViewType(position)){
            case VIEWTYPE_HEADER_ADDED:
                holder.getBinding().setVariable(BR.title, this.context.getString(R.string.SiteSelection_tableHeaderSiteSelection));
                break;
            case VIEWTYPE_HEADER_VISIBLE:
                holder.getBinding().setVariable(BR.title, this.context.getString(R.string.SiteSelection_tableHeaderFoundAgents));
                break;
            case VIEWTYPE_ROW_ADDED:


                final Gateway gateway = addedGateways.get(getSubListItemPosition(position));
                holder.getBinding().setVariable(BR.gateway, gateway);

                boolean isSelected = containsSelected(gateway);
                holder.getBinding().setVariable(BR.selected, isSelected);

                holder.getBinding().setVariable(BR.serialNumber, gateway.serialNumber.getValue());

                // A long press toggles the gateway in the selection before the handler runs, so
                // the handler sees the new selection.
                holder.itemView.setOnLongClickListener(v -> {
                    addSelected(gateway);
                    longPressGatewayClickHandler.onClick(gateway, v);
                    return true;
                });
                // In selection mode a tap also toggles the gateway. The selected-gateway handler
                // is called in every case.
                holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Gateway>) g -> {
                    if(!selectedGateways.isEmpty()) {
                        addSelected(g);
                    }
                    DiscoveryAdapter.this.selectedGateway.onClick(g);
                });

                // This compares object identity, so only the same Gateway instance counts as
                // current.
                boolean isCurrent = Model.Static.getInstance().getCurrentGateway().getValue() == gateway;
                holder.getBinding().setVariable(BR.currentGateway, isCurrent);


                ImageView mIcon = holder.itemView.findViewById(R.id.siteIcon);

                // A site with no icon index falls back to icon 0.
                int modelIconIndex = gateway.getModel().getSiteIconIndex().getValue() != null ?  gateway.getModel().getSiteIconIndex().getValue() : 0;

                Drawable d = SiteIcons.getInstance(context).iconImageAtIndex(modelIconIndex, true);

                // The drawable is copied through its constant state and mutated before tinting
                // black. This keeps the tint from changing other drawables that share the same
                // resource state.
                mIcon.setImageDrawable(
                        ColorZehnder.getDrawableInColor(
                                context, d.getConstantState().newDrawable().mutate(),
                                android.R.color.black));

                break;
            case VIEWTYPE_ROW_VISIBLE:
                holder.getBinding().setVariable(BR.gateway, visibleGateways.get(getSubListItemPosition(position)));
                holder.getBinding().setVariable(BR.handler, addGatewayHandler);
                break;
        }
        // Applies the bindings now, so a recycled view does not show the previous row's values
        // until the next frame.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        // With 2 added and 3 visible gateways, this gives 1+2 for the added section, then 1+3 for
        // the visible section, 7 in all.
        int result = addedGateways == null || addedGateways.isEmpty() ? 0 : 1 + addedGateways.size();
        if (visibleGateways != null && !visibleGateways.isEmpty()) {
            result++; //headerVisible
            result += visibleGateways.size();
        }
        return result;
    }

    @Override
    public int getItemViewType(final int position) {
        // With no added gateways, the visible header takes position 0. When both lists are empty
        // the count is 0, so this path is not reached for a real position.
        if (addedGateways == null || addedGateways.isEmpty()) {
            if (visibleGateways == null || visibleGateways.isEmpty()) {
                return super.getItemViewType(position);
            } else {
                if (position == 0) {
                    return VIEWTYPE_HEADER_VISIBLE;
                } else {
                    return VIEWTYPE_ROW_VISIBLE;
                }
            }
        } else {
            if (position == 0) {
                return VIEWTYPE_HEADER_ADDED;
            } else if (position <= addedGateways.size()) {
                return VIEWTYPE_ROW_ADDED;
            } else if (position == (addedGateways.size() + 1)) {
                return VIEWTYPE_HEADER_VISIBLE;
            } else {
                return VIEWTYPE_ROW_VISIBLE;
            }
        }
    }

    /**
     * Returns the position in the source list; header rows before it are subtracted.
     */
    private int getSubListItemPosition(int position) {
        // Headers map to 0, a value that callers only use for row types.
        if (position == 0) return 0;
        if (addedGateways == null || addedGateways.isEmpty()) {
            if (visibleGateways == null || visibleGateways.isEmpty()) {
                return 0;
            } else {
                return position - 1;
            }
        } else {
            if (position <= addedGateways.size()) {
                return position - 1;
            } else if (position == (addedGateways.size() + 1)) {
                return 0;
            } else {
                // This subtracts the added header, the added rows and the visible header. With 2
                // added gateways, position 5 gives 5-2-2 = 1, the second visible gateway.
                return position - addedGateways.size() - 2;
            }
        }
    }


    @Override
    public long getItemId(final int position) {
        long result;

        // The headers get the fixed ids 0 and 1. Rows get an id derived from the gateway UUID.
        switch (getItemViewType(position)) {
            case VIEWTYPE_HEADER_ADDED:
                result = 0;
                break;
            case VIEWTYPE_ROW_ADDED:
                final Gateway gateway = addedGateways.get(getSubListItemPosition(position));
                result = uuidToLong(gateway.getGatewayUUID());
                break;
            case VIEWTYPE_HEADER_VISIBLE:
                result = 1;
                break;
            case VIEWTYPE_ROW_VISIBLE:
                final DiscoveredGateway discoveredGateway = visibleGateways.get(getSubListItemPosition(position));
                result = uuidToLong(discoveredGateway.uuid);
                break;
            default:
                result = RecyclerView.NO_ID;
        }

        return result;
    }

    void setGateways(
            List<Gateway> addedGateways,
            List<DiscoveredGateway> visibleGateways
    ) {
        this.addedGateways = addedGateways;
        // Sorts the list passed in, in place, by site name. Nothing here notifies the adapter.
        Collections.sort(this.addedGateways, new Comparator<Gateway>() {
            @Override
            public int compare(Gateway o1, Gateway o2) {
                return (o1.getModel().getSiteName().getValue().compareTo(o2.getModel().getSiteName().getValue()));
            }
        });
        this.visibleGateways = visibleGateways;
    }

    /**
     * Removes the gateway using List equality, not the UUID match that containsSelected uses, and
     * does not refresh the views.
     */
    void unpinGateway(final Gateway gateway) {
        selectedGateways.remove(gateway);
    }

    private static long uuidToLong(UUID uuid) {
        // The most significant bits are written first, and the first 8 bytes are read back. The id
        // therefore equals the UUID's most significant 64 bits.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());

        return ByteBuffer.wrap(byteBuffer.array()).asLongBuffer().get();
    }

    /**
     * Toggles the selection, then redraws every row so that each row's selected flag is bound
     * again.
     */
    private void addSelected(Gateway gateway) {
        if(!containsSelected(gateway)) {
            selectedGateways.add(gateway);
        } else {
            selectedGateways.remove(gateway);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by UUID, so a different Gateway instance for the same device counts as selected.
     */
    private boolean containsSelected(Gateway gateway) {
        for(Gateway g: selectedGateways){
            if (g.getGatewayUUID().equals(gateway.getGatewayUUID())){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy, so changes to it change the adapter's selection.
     */
    public ArrayList<Gateway> getSelectedGateways() {
        return selectedGateways;
    }

    /**
     * Replaces the selection list without redrawing.
     */
    public void setSelectedGateways(ArrayList<Gateway> arr) {
        selectedGateways = arr;
    }

}
