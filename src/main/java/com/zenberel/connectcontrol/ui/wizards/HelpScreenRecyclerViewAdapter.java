/*
 * Flattens the help sections, held statically by HelpScreenFragment, into one list where each
 * section contributes a header row followed by its item rows. sectionRowForPosition maps an
 * adapter position back to a section and a row, with row -1 meaning the header. getItemViewType
 * and onBindViewHolder both call it, to pick the layout and to bind either the section name or the
 * item's description and image. getItemCount counts one row per section plus one per item.
 */
package com.zenberel.connectcontrol.ui.wizards;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Stream;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;

public class HelpScreenRecyclerViewAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    /**
     * Returns a pair where the first index is the zero based section, and the second index is the zero based row in that section pair is null if indexpath is invalid
     */
    private Pair<Integer, Integer> sectionRowForPosition(int position) {
        int currentPosition = 0;
        int section = 0;
        int row = 0;
        Pair<Integer, Integer> sectionRowPair = null;
        boolean isRowFound = false;
        // Walks the sections, moving currentPosition past each section's header and items until
        // the position falls inside one. Example: sections with 2, 0 and 3 items; for position 4,
        // section 0 spans 0..2 and section 1 spans only 3, so the walk reaches section 2 at
        // currentPosition 4 with offset 0, giving row -1, a header.
        for (int i = 0; i < HelpScreenFragment.Companion.getHelpScreenSections().size() && !isRowFound; i++) {
            int itemsCount = HelpScreenFragment.Companion.getHelpScreenSections().get(i).getItems().size();
            if (itemsCount > 0) {
                // A section with items spans itemsCount + 1 positions with its header first, so
                // row is offset - 1 and offset 0 yields -1.
                if (position -  currentPosition < itemsCount + 1) {
                    row = position - currentPosition - 1;
                    isRowFound = true;
                } else {
                    section++;
                    currentPosition += itemsCount + 1;
                }
            } else {
                if (position - currentPosition == 0) {
                    row = -1;
                    isRowFound = true;
                } else {
                    currentPosition++;
                    section++;
                }
            }
        }
        // A position past the last section leaves isRowFound false, and null is returned.
        if (isRowFound) {
            sectionRowPair = new Pair(section, row);
        }
        return sectionRowPair;
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == RowType.ROW_SECTION.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_help_screen_section, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_help_screen, parent, false);
        }
        return new DatabindViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        Pair<Integer, Integer> pair = sectionRowForPosition(position);
        if (pair != null) {
            if (pair.second == -1) {
                return RowType.ROW_SECTION.ordinal();
            }
            return RowType.ROW_ROW.ordinal();
        }
        // Positions that map to nothing are treated as section headers.
        return RowType.ROW_SECTION.ordinal();
    }

    @Override
    public int getItemCount() {
        if (HelpScreenFragment.Companion.getHelpScreenSections() != null) {
            // One header per section plus all items across sections, for example 3 + (2 + 0 + 3) =
            // 8.
            return (int) (HelpScreenFragment.Companion.getHelpScreenSections().size() + Stream.of(HelpScreenFragment.Companion.getHelpScreenSections()).flatMap(helpScreenSection -> Stream.of(helpScreenSection.getItems())).count());
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        Pair<Integer, Integer> pair = sectionRowForPosition(position);
        if (pair != null) {
            // data binding variable ids of the section and row layouts
            if (pair.second == -1) {
                holder.getBinding().setVariable(BR.sectionName, HelpScreenFragment.Companion.getHelpScreenSections().get(pair.first).getName());
            } else {
                holder.getBinding().setVariable(BR.title, HelpScreenFragment.Companion.getHelpScreenSections().get(pair.first).getItems().get( pair.second).getDescription());
                holder.getBinding().setVariable(BR.icon, HelpScreenFragment.Companion.getHelpScreenSections().get(pair.first).getItems().get( pair.second).getImage());
            }
        }
        // Applies the bound values right away rather than on the next frame, so a recycled row
        // does not briefly show its previous content.
        holder.getBinding().executePendingBindings();
    }

    /**
     * Ordinals serve as the RecyclerView view types.
     */
    private enum RowType {
        ROW_SECTION,
        ROW_ROW
    }
}
