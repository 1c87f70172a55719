/*
 * View binding for the device error row. inflate creates the layout, and bind finds the error icon
 * and error text children, throwing if either is absent. The binding then exposes both together
 * with the root LinearLayout.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenberel.connectcontrol.R;

public final class RowDeviceErrorBinding implements ViewBinding
{

    @NonNull
    public final ImageView deviceErrorIcon;
    @NonNull
    public final TextView deviceErrorText;
    @NonNull
    private final LinearLayout rootView;

    private RowDeviceErrorBinding(@NonNull LinearLayout rootView, @NonNull ImageView deviceErrorIcon, @NonNull TextView deviceErrorText)
    {
        this.rootView = rootView;
        this.deviceErrorIcon = deviceErrorIcon;
        this.deviceErrorText = deviceErrorText;
    }

    @NonNull
    public LinearLayout getRoot()
    {
        return this.rootView;
    }

    @NonNull
    public static RowDeviceErrorBinding inflate(@NonNull LayoutInflater inflater)
    {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RowDeviceErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent)
    {
        // Inflates without attaching so the parent's layout params apply, then adds the view when
        // asked; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.row_device_error,
            parent, false);
        if (attachToParent)
        {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RowDeviceErrorBinding bind(@NonNull View rootView)
    {
        // The children are checked in order, so when both are missing the exception names the
        // icon's id.
        ImageView deviceErrorIcon = ViewBindings.findChildViewById(rootView, R.id.device_error_icon);
        if (deviceErrorIcon == null)
        {
            String missingId = rootView.getResources().getResourceName(R.id.device_error_icon);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TextView deviceErrorText = ViewBindings.findChildViewById(rootView, R.id.device_error_text);
        if (deviceErrorText == null)
        {
            String missingId = rootView.getResources().getResourceName(R.id.device_error_text);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout root to be a LinearLayout; otherwise a ClassCastException
        // is thrown.
        return new RowDeviceErrorBinding((LinearLayout) rootView, deviceErrorIcon, deviceErrorText);
    }

}
