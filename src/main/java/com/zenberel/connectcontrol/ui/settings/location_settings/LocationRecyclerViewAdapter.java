/*
 * Lists selectable locations and marks the current one with a checkmark. The constructor copies
 * display names and Location values from a map into two index-aligned lists, and each row binds
 * its name, its Location and this adapter. Clicking a row reports the location to the handler,
 * stores it as current and rebinds all rows, so getIconDrawable is evaluated again for each one.
 */
package com.zenberel.connectcontrol.ui.settings.location_settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.enums.Location;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;
import com.zenberel.connectcontrol.ui.common.TypedClickHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    private Context context;
    private Location currentLocation;
    private TypedClickHandler<Location> clickHandler;
    private ArrayList<String> locationNames = new ArrayList<>();
    private ArrayList<Location> locations = new ArrayList<>();

    LocationRecyclerViewAdapter(Context context, HashMap<String, Location> locationMap, TypedClickHandler<Location> clickHandler) {
        // values() and keySet() of the same unmodified HashMap walk the entries in one order,
        // which keeps name i paired with location i; the resulting row order is otherwise
        // unspecified.
        this.locations.addAll(locationMap.values());
        this.locationNames.addAll(locationMap.keySet());
        this.context = context;
        this.clickHandler = clickHandler;
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_location_name_mapping, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        String locationName = locationNames.get(position);
        Location location = locations.get(position);

        holder.getBinding().setVariable(BR.locName, locationName);
        holder.getBinding().setVariable(BR.location, location);
        holder.getBinding().setVariable(BR.adapter, this);

        // The cast fixes the lambda's type, because setVariable accepts any Object.
        holder.getBinding().setVariable(BR.clickHandler, (TypedClickHandler<Location>) clickedLocation -> {
            clickHandler.onClick(clickedLocation);
            currentLocation = clickedLocation;
            // A full refresh is needed so the old selection loses its checkmark as well as the new
            // one gaining it.
            notifyDataSetChanged();
        });

        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() { return locationNames.size(); }

    /**
     * Returns the checked drawable only for a non-null current location equal to this one; every
     * other case, including no current location, gets the unchecked drawable.
     */
    public Drawable getIconDrawable(Location location) {
        if ((currentLocation != null) && (currentLocation.equals(location))) {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_checkmark_checked, null);
        } else {
            return ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_checkmark_unchecked, null);
        }
    }

    /**
     * Does not notify the adapter, so call it before binding or refresh the rows afterwards.
     */
    void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }
}
