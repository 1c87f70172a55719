/*
 * Connects an IWTwoImagesFragment to its inflated view by resolving its five fields by id in the
 * constructor and clearing them in unbind. No click listeners are involved.
 */
package com.zenberel.evalvecontrol.ui.wizards.installation_wizard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenberel.evalvecontrol.R;

public class IWTwoImagesFragment_ViewBinding implements Unbinder
{
    private IWTwoImagesFragment target;

    @UiThread
    public IWTwoImagesFragment_ViewBinding(IWTwoImagesFragment target, View source)
    {
        this.target = target;

        // Each required lookup throws, naming the quoted field, if the id is missing from the
        // layout or the view is not the expected type.
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
        target.topDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.topDescriptionTextView, "field 'topDescriptionTextView'", TextView.class);
        target.bottomDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.bottomDescriptionTextView, "field 'bottomDescriptionTextView'", TextView.class);
        target.topImageView = Utils.findRequiredViewAsType(source, R.id.topImageView, "field 'topImageView'", ImageView.class);
        target.bottomImageView = Utils.findRequiredViewAsType(source, R.id.bottomImageView, "field 'bottomImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        IWTwoImagesFragment target = this.target;
        // The target field records whether the binding is live, so a second unbind throws instead
        // of passing silently.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields stops the fragment from holding views after its view is destroyed.
        target.titleTextView = null;
        target.topDescriptionTextView = null;
        target.bottomDescriptionTextView = null;
        target.topImageView = null;
        target.bottomImageView = null;
    }
}
