/*
 * Binds an IWTwoButtonsTwoImagesFragment to its view. The constructor resolves the two text views,
 * two image views and two buttons by id into the fragment's fields and routes each button's clicks
 * to topButtonClicked or bottomButtonClicked. unbind clears the same fields and listeners and may
 * run only once per binding.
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

public class IWTwoButtonsTwoImagesFragment_ViewBinding implements Unbinder
{
    private IWTwoButtonsTwoImagesFragment target;

    private View topButtonView;
    private View bottomButtonView;

    @UiThread
    public IWTwoButtonsTwoImagesFragment_ViewBinding(final IWTwoButtonsTwoImagesFragment target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws an IllegalStateException naming the quoted field if the layout lacks
        // the id or holds a different view type, so a layout change shows up as soon as
        // onCreateView binds.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
        target.topImageView = Utils.findRequiredViewAsType(source, R.id.topImageView, "field 'topImageView'", ImageView.class);
        target.bottomImageView = Utils.findRequiredViewAsType(source, R.id.bottomImageView, "field 'bottomImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.topButton, "field 'topButton' and method 'topButtonClicked'");
        target.topButton = Utils.castView(view, R.id.topButton, "field 'topButton'", Button.class);
        // Kept so unbind can remove this listener after the fragment's button field has been
        // nulled.
        topButtonView = view;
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
        // The debouncing listener ignores a tap while an earlier debounced click is still being
        // handled, which keeps a double tap from adding the two help pages twice.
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
        IWTwoButtonsTwoImagesFragment target = this.target;
        if (target == null)
        {
            // target serves as the bound flag, and null means unbind has already run.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.topImageView = null;
        target.bottomImageView = null;
        target.topButton = null;
        target.bottomButton = null;

        topButtonView.setOnClickListener(null);
        topButtonView = null;
        bottomButtonView.setOnClickListener(null);
        bottomButtonView = null;
    }
}
