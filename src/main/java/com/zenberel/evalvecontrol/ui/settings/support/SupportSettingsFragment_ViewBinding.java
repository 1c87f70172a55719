/*
 * Connects SupportSettingsFragment's view fields and click handlers to an inflated layout, and
 * undoes this on unbind. The constructor looks up each id in source, stores the view on target,
 * and wires the remote-support and send-logs views to debounced listeners that call
 * remoteSupportClicked and sendLogs. unbind clears the fields and listeners and may run once; a
 * second call throws.
 */
package com.zenberel.evalvecontrol.ui.settings.support;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class SupportSettingsFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private SupportSettingsFragment target;

    /**
     * Click views are kept so unbind can remove their listeners.
     */
    private View remoteSupportClickView;
    private View sendLogsView;

    @UiThread
    public SupportSettingsFragment_ViewBinding(final SupportSettingsFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.remoteSupportPinTextView = Utils.findRequiredViewAsType(source, R.id.support_remoteSupport_pin, "field 'remoteSupportPinTextView'", TextView.class);
        target.remoteSupportButtonTextView = Utils.findRequiredViewAsType(source, R.id.support_remoteSupport_text, "field 'remoteSupportButtonTextView'", TextView.class);
        target.documentRecyclerView = Utils.findRequiredViewAsType(source, R.id.document_recyclerview, "field 'documentRecyclerView'", RecyclerView.class);
        target.versionText = Utils.findRequiredViewAsType(source, R.id.versionValue, "field 'versionText'", TextView.class);
        target.connectSystemVersionValue = Utils.findRequiredViewAsType(source, R.id.connectSystemVersionValue, "field 'connectSystemVersionValue'", TextView.class);
        target.appVersionText = Utils.findRequiredViewAsType(source, R.id.appVersionValue, "field 'appVersionText'", TextView.class);
        target.serialNumberText = Utils.findRequiredViewAsType(source, R.id.serialNumberValue, "field 'serialNumberText'", TextView.class);
        target.documentEmptyTextView = Utils.findRequiredViewAsType(source, R.id.documentEmptyTextView, "field 'documentEmptyTextView'", TextView.class);

        target.support_remoteSupportTitleText = Utils.findRequiredViewAsType(source, R.id.support_remoteSupportTitleText, "field 'support_remoteSupportTitleText'", TextView.class);
        target.support_remoteSupportTitleView = Utils.findRequiredView(source, R.id.support_remoteSupportTitleView, "field 'support_remoteSupportTitleView'");
        // support_remoteSupport is both a field and a click target, so it is found once as a View
        // and then cast to LinearLayout.
        remoteSupportClickView = Utils.findRequiredView(source, R.id.support_remoteSupport, "field 'support_remoteSupport' and method 'remoteSupportClicked'");
        target.support_remoteSupport = Utils.castView(remoteSupportClickView, R.id.support_remoteSupport, "field 'support_remoteSupport'", LinearLayout.class);
        // The debouncing listener makes a quick double tap reach the handler only once.
        remoteSupportClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.remoteSupportClicked();
            }
        });
        target.support_remoteSupportView = Utils.findRequiredView(source, R.id.support_remoteSupportView, "field 'support_remoteSupportView'");

        // Bound only for its click method; no field holds this view.
        sendLogsView = Utils.findRequiredView(source, R.id.support_sendLogs, "method 'sendLogs'");
        sendLogsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.sendLogs();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SupportSettingsFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so any later call hits the check above.
        this.target = null;

        target.remoteSupportPinTextView = null;
        target.remoteSupportButtonTextView = null;
        target.documentRecyclerView = null;
        target.versionText = null;
        target.connectSystemVersionValue = null;
        target.appVersionText = null;
        target.serialNumberText = null;
        target.documentEmptyTextView = null;

        target.support_remoteSupportTitleText = null;
        target.support_remoteSupportTitleView = null;
        target.support_remoteSupport = null;
        target.support_remoteSupportView = null;
        // Removing the listeners drops the views' references to the fragment through the anonymous
        // listeners.
        remoteSupportClickView.setOnClickListener(null);
        remoteSupportClickView = null;
        sendLogsView.setOnClickListener(null);
        sendLogsView = null;
    }
}
