/*
 * Settings page that lists the current gateway's action log. onCreateView builds the adapter and
 * an empty list; each time the current gateway changes, the page swaps its subscription to that
 * gateway's action-log stream. Every emitted event replaces the list contents, refreshes the
 * adapter and toggles between the list and the empty-state views.
 */
package com.zenberel.connectcontrol.ui.settings.history_log_settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.minelix.connectcommon.Gateway;
import com.minelix.connectcommon.model.agent.ActionLog;
import com.zenberel.connectcontrol.R;
import com.zenberel.connectcontrol.databinding.FragmentHistoryLogSettingsBinding;
import com.zenberel.connectcontrol.ui.common.BasePageFragment;
import com.zenberel.connectcontrol.ui.views.DividerItemDecoration;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class HistoryLogSettingsFragment extends BasePageFragment {

    private FragmentHistoryLogSettingsBinding binding;
    private ActionLogAdapter actionLogAdapter;
    private ArrayList<ActionLog> logs;

    public HistoryLogSettingsFragment() {}

    public static HistoryLogSettingsFragment newInstance() {
        return new HistoryLogSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHistoryLogSettingsBinding.inflate(inflater, container, false);

        // This same list object is later passed to the adapter through setLogs, so the fragment
        // and the adapter share one list.
        logs = new ArrayList<>();
        actionLogAdapter = new ActionLogAdapter(getContext());

        binding.actionLogsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.actionLogsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        binding.actionLogsRecyclerView.setAdapter(actionLogAdapter);

        // The adapter has no items yet, so this first call hides the list and shows the
        // empty-state views.
        updateEmptyViewVisibility();

        return binding.getRoot();
    }

    @Override
    protected void currentGatewayChanged(@Nullable Gateway gateway) {
        // Drops the previous gateway's subscription so its events no longer reach the list; with a
        // null gateway nothing is resubscribed and the rows shown last stay on screen.
        gatewaySubscriptionBag.clear();

        if (gateway != null) {
            // Events are moved to the main thread because the handler changes the adapter and the
            // views.
            gatewaySubscriptionBag.add(gateway.getModel().getActionLogLines().getObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> {
                        // Each event carries the full list, so contents are replaced rather than
                        // appended; notifyDataSetChanged is needed because setLogs does not
                        // notify.
                        logs.clear();
                        logs.addAll(event.list);
                        actionLogAdapter.setLogs(logs);
                        actionLogAdapter.notifyDataSetChanged();
                        updateEmptyViewVisibility();
                    }));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.DjC_oM_QZ4_text);
    }

    /**
     * Shows the list when the adapter has at least one row; otherwise hides it and shows both
     * empty-state views.
     */
    private void updateEmptyViewVisibility() {
        binding.actionLogsRecyclerView.setVisibility(actionLogAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
        binding.noActionLogsFoundTextView.setVisibility(actionLogAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        binding.noActionLogsFoundView.setVisibility(actionLogAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void clearBinding() { binding = null; }
}
