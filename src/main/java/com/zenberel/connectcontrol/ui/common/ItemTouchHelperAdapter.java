/*
 * Receives drag moves and dismissals, as adapter positions, from the touch helper callbacks.
 */
package com.zenberel.connectcontrol.ui.common;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    void onItemMove(RecyclerView recyclerView, int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
