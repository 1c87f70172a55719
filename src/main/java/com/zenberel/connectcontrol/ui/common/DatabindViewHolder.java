/*
 * ViewHolder that binds its item view with data binding once, at construction, so the same binding
 * object serves every item later bound to this holder.
 */
package com.zenberel.connectcontrol.ui.common;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class DatabindViewHolder extends RecyclerView.ViewHolder {

    public ViewDataBinding getBinding() {
        return binding;
    }

    private ViewDataBinding binding;

    public DatabindViewHolder(View itemView) {
        super(itemView);
        binding = DataBindingUtil.bind(itemView);
    }
}
