/*
 * Shows the action log entries of the selected installation in a list, and swaps to an empty-state
 * view when there are none. onCreateView binds the views, creates the backing list and the
 * adapter, and starts in the empty state. Each installation change replaces the subscription to
 * that agent's action log stream. Every emission from the stream refills the list, refreshes the
 * adapter and re-evaluates the empty state.
 */
package com.zenberel.evalvecontrol.ui.settings.history_log_settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.minelix.evalvecommon.Installation;
import com.minelix.evalvecommon.data.actionlog.ActionLogList;
import com.minelix.evalvecommon.model.agent.ActionLog;
import com.zenberel.evalvecontrol.R;
import com.zenberel.evalvecontrol.ui.common.BaseFragment;
import com.zenberel.evalvecontrol.ui.views.DividerItemDecoration;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class HistoryLogSettingsFragment extends BaseFragment {

  public static HistoryLogSettingsFragment newInstance() {
    return new HistoryLogSettingsFragment();
  }

  @BindView(R.id.recyclerViewEmptyTextView) TextView noActionLogsFoundTextView;
  @BindView(R.id.actionLogsRecyclerView) RecyclerView actionLogsRecyclerView;
  @BindView(R.id.recyclerViewEmptyView) View noActionLogsFoundView;

  /**
   * This is the one list instance handed to the adapter; its contents are replaced on each
   * emission, but the list itself is never reassigned.
   */
  private ArrayList<ActionLog> actionLogs;
  private ActionLogAdapter adapter;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_history_log_settings, container, false);
    ButterKnife.bind(this, view);

    actionLogs = new ArrayList<>();
    adapter = new ActionLogAdapter(getContext());

    actionLogsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    actionLogsRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    actionLogsRecyclerView.setAdapter(adapter);

    updateEmptyState();

    return view;
  }

  @Override
  protected void onInstallationChanged(Installation installation) {
    // Clearing drops the previous installation's subscription first. With a null installation
    // nothing new is subscribed, so the list keeps whatever it last showed.
    subscriptions.clear();
    if (installation != null) {
      // Emissions are moved to the main thread because updateActionLogs changes the adapter and
      // the view visibility.
      subscriptions.add(installation.getAgent().actionLogs().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(actionLogList -> updateActionLogs(actionLogList)));
    }
  }

  private void updateActionLogs(ActionLogList actionLogList) {
    // The old entries are cleared before the new ones are added, so an emission fully replaces the
    // list. An empty items list leads to the empty state below.
    actionLogs.clear();
    actionLogs.addAll(actionLogList.items);
    adapter.setActionLogs(actionLogs);
    // This is a full refresh with no per-item diff, so every visible row is rebound.
    adapter.notifyDataSetChanged();

    updateEmptyState();
  }

  @Override
  public String getTitle(Context context) {
    return context.getString(R.string.DjC_oM_QZ4_text);
  }

  /**
   * The decision uses the adapter's count rather than actionLogs. With a count of 0, the list is
   * GONE and both empty-state views are VISIBLE; any other count gives the reverse.
   */
  private void updateEmptyState() {
    actionLogsRecyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    noActionLogsFoundTextView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    noActionLogsFoundView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
  }
}
