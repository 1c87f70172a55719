/*
 * Connects an IWTwoButtonsOneImageFragment to its inflated view. The constructor looks up each
 * view by id, stores it in the fragment's field and wires both buttons to the fragment's click
 * methods, and unbind undoes all of it. The button views are also kept here so their listeners can
 * be removed later.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class IWTwoButtonsOneImageFragment_ViewBinding implements Unbinder
{
    private IWTwoButtonsOneImageFragment target;

    private View topButtonView;
    private View bottomButtonView;

    @UiThread
    public IWTwoButtonsOneImageFragment_ViewBinding(final IWTwoButtonsOneImageFragment target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // quoted text names the field in that error message.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.topButton, "field 'topButton' and method 'topButtonClicked'");
        target.topButton = Utils.castView(view, R.id.topButton, "field 'topButton'", Button.class);
        topButtonView = view;
        // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the
        // main thread, so a fast double tap does not add the help page twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.topButtonClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottomButton, "field 'bottomButton' and method 'bottomButtonClicked'");
        target.bottomButton = Utils.castView(view, R.id.bottomButton, "field 'bottomButton'", Button.class);
        bottomButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.bottomButtonClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        IWTwoButtonsOneImageFragment target = this.target;
        // A second unbind fails here instead of clearing the fields twice.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.imageView = null;
        target.topButton = null;
        target.bottomButton = null;

        // Removing the listeners drops the anonymous classes' references to the fragment, so the
        // views no longer keep it reachable.
        topButtonView.setOnClickListener(null);
        topButtonView = null;
        bottomButtonView.setOnClickListener(null);
        bottomButtonView = null;
    }
}
