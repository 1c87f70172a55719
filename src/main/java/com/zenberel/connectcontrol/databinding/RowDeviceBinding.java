/*
 * View binding for the device row layout. inflate creates the view and bind looks up the required
 * frame layout child, failing at once if it is absent. The result exposes the root LinearLayout
 * and that frame.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class RowDeviceBinding implements ViewBinding
{

    @NonNull
    public final FrameLayout deviceFrameLayout;
    @NonNull
    private final LinearLayout rootView;

    private RowDeviceBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout deviceFrameLayout)
    {
        this.rootView = rootView;
        this.deviceFrameLayout = deviceFrameLayout;
    }

    @NonNull
    public LinearLayout getRoot()
    {
        return this.rootView;
    }

    @NonNull
    public static RowDeviceBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDeviceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // Inflates without attaching, so layout params come from the parent, then adds the view
        // itself when asked; attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.row_device,
            parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDeviceBinding bind(@NonNull View rootView)
    {
        // Throws NullPointerException naming the missing resource id instead of returning a
        // binding with a null view. rootView must be a LinearLayout, or the cast below fails.
        FrameLayout deviceFrameLayout = ViewBindings.findChildViewById(rootView, R.id.deviceFrameLayout);
        if (deviceFrameLayout == null)
        {
            String missingId = rootView.getResources().getResourceName(R.id.deviceFrameLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new RowDeviceBinding((LinearLayout) rootView, deviceFrameLayout);
    }

}
