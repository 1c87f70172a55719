/*
 * ViewHolder for swipeable list items that also binds its item view with data binding. The item
 * layout must contain a view with id container, which is returned to the swipe library as the
 * swipeable part; without it, construction throws NullPointerException.
 */
package com.zenberel.connectcontrol.ui.common;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.zenberel.connectcontrol.R;

public class SwipableDatabindViewHolder extends AbstractSwipeableItemViewHolder {
    public View container;
    private ViewDataBinding binding;

    public SwipableDatabindViewHolder(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.container);
        if (container == null) {
            throw new NullPointerException("SwipableDatabindViewHolder should contain view with 'container' id");
        }
        binding = DataBindingUtil.bind(itemView);
    }

    @Override
    public View getSwipeableContainerView() {
        return container;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
