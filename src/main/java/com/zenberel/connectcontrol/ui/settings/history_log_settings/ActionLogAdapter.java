/*
 * Shows action log entries as rows of a RecyclerView, inflating one data-bound row layout per
 * entry and handing each row its ActionLog and the context given at construction. The list starts
 * empty and is replaced wholesale through setLogs.
 */
package com.zenberel.connectcontrol.ui.settings.history_log_settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.connectcommon.model.agent.ActionLog;
import com.zenberel.connectcontrol.BR;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.ui.common.DatabindViewHolder;

import java.util.ArrayList;

public class ActionLogAdapter extends RecyclerView.Adapter<DatabindViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setLogs supplies a list.
     */
    private ArrayList<ActionLog> logs = new ArrayList<>();

    public ActionLogAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public DatabindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_history_log, parent, false);
        return new DatabindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DatabindViewHolder holder, int position) {
        ActionLog log = logs.get(position);

        holder.getBinding().setVariable(BR.log, log);
        holder.getBinding().setVariable(BR.context, context);
        // Applies the bindings at once rather than on the next frame, so a recycled row shows the
        // new entry before it is measured.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    /**
     * Keeps the caller's list object itself and does not notify, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setLogs(ArrayList<ActionLog> logs) {
        this.logs = logs;
    }
}
