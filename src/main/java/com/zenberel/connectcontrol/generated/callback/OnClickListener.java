package com.zenberel.connectcontrol.generated.callback;

/**
 * Click listener used by the binding Impl classes for layout expressions such as
 * android:onClick="@{() -> handler.clicked()}". It forwards the click to the binding together
 * with the sourceId the binding gave it, so one binding can tell its listeners apart.
 */
public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    /**
     * Implemented by the binding Impl classes; sourceId is the number passed to the constructor.
     */
    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }
}
