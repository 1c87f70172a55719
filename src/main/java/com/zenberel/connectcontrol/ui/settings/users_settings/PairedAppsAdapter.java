package com.zenberel.connectcontrol.ui.settings.users_settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.AppPairing;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedActionModeClickHandler;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;

/**
 * Lists paired apps and keeps a multi-selection, with membership decided by id.
 */
public class PairedAppsAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    private Context context;
    private ArrayList<AppPairing> pairedApps;
    private ArrayList<AppPairing> selectedPairedApps;
    private  TypedActionModeClickHandler<AppPairing> longPressHandler;
    private TypedClickHandler<AppPairing> clickHandler;

    PairedAppsAdapter(Context context, TypedClickHandler<AppPairing> clickHandler, TypedActionModeClickHandler<AppPairing> recyclerViewCellLongPressed) {
        this.clickHandler = clickHandler;
        this.longPressHandler = recyclerViewCellLongPressed;
        this.context = context;
        this.pairedApps = new ArrayList<>();
        this.selectedPairedApps = new ArrayList<>();
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.row_paired_apps, parent, false);
        return new DatabindViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        final AppPairing pairedApp = pairedApps.get(position);

        // The selection is toggled before the handler runs, so the handler sees the updated
        // selection.
        holder.itemView.setOnLongClickListener(v -> {
                addSelected(pairedApp);
                longPressHandler.onClick(pairedApp, v);

            return true;
        });

        // Data binding variable ids of the row layout
        holder.getBinding().setVariable(BR.selected, containsSelected(pairedApp));
        holder.getBinding().setVariable(BR.pairedApp, pairedApp);
        holder.getBinding().setVariable(BR.context, context);
        // A click toggles selection only once a selection exists, which means after a long press.
        // Otherwise it is just forwarded.
        holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<AppPairing>) clickedApp -> {
            if (!selectedPairedApps.isEmpty()) {
                addSelected(pairedApp);
            }

            clickHandler.onClick(clickedApp);
        });

        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return pairedApps.size();
    }

    /**
     * Method to add or remove a pairedApp to the selected pairedApps list
     *
     * @param pairedApp pairedApp to add or remove from the selected pairedApps list
     */
    private void addSelected(AppPairing pairedApp) {
        if (!containsSelected(pairedApp)) {
            selectedPairedApps.add(pairedApp);
        } else {
            selectedPairedApps.remove(pairedApp);
        }

        // A full refresh, since the selected flag of any row may change.
        notifyDataSetChanged();
    }

    /**
     * Check to see if a paired app is already on the selectedPairedApps list
     *
     * @param pairedApp Paired app to check existence on the list of selectedPairedApps
     * @return returns true if the paired app is on the selectedPairedApps list,
     * returns false if it is not
     */
    private boolean containsSelected(AppPairing pairedApp) {
        for (AppPairing appPairing : selectedPairedApps) {
            // Ids are compared, so a separate instance with the same id counts as selected.
            if (appPairing.id == pairedApp.id) {
                return true;
            }
        }
        return false;
    }

    void setPairedApps(ArrayList<AppPairing> pairedApps) {
        // The list is kept by reference. The caller must call notifyDataSetChanged after changing
        // it.
        this.pairedApps = pairedApps;
    }

    public ArrayList<AppPairing> getSelectedPairedApps() {
        // Returns the live list; changing it changes the selection.
        return selectedPairedApps;
    }

    public void setSelectedPairedApps(ArrayList<AppPairing> selectedPairedApps) {
        this.selectedPairedApps = selectedPairedApps;
    }
}
