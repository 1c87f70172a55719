/*
 * Plain view holder that only wraps a row view, with no fields or binding of its own.
 */
package com.zenberel.connectcontrol.ui.settings.dynamic_function_device_settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class DeviceFunctionsViewHolder extends RecyclerView.ViewHolder {
    public DeviceFunctionsViewHolder(View itemView) {
        super(itemView);
    }
}
