/*
 * Binds one discovered gateway to its row: the site name goes to the name text field and to the
 * icon's content description, the serial number goes to the second text field, and a click on the
 * container passes the gateway to the handler. Each setter stores its value, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits and updates
 * only the views whose inputs changed. Bit 0x1 marks the handler, 0x2 the gateway and 0x4 a full
 * initial pass.
 */
package com.zenberel.connectcontrol.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.zenberel.connectcontrol.BR;

/**
 * Implements the click-callback listener so that the OnClickListener created in the constructor
 * can route container clicks back to this binding by source ID.
 */
public class RowVisiblegatewayBindingImpl extends RowVisiblegatewayBinding implements com.zenberel.connectcontrol.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  @NonNull
  private final android.widget.FrameLayout mboundView0;
  @Nullable
  private final android.view.View.OnClickListener mCallback21;

  public RowVisiblegatewayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five binding slots, indices 0 to 4, hold the root frame layout and the four views that the
    // base class exposes; no included layouts or ID lookups are needed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private RowVisiblegatewayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    this.container.setTag(null);
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.siteIcon.setTag(null);
    this.siteNameTextField.setTag(null);
    this.siteSerialNumberTextField.setTag(null);
    setRootTag(root);
    // listeners
    mCallback21 = new com.zenberel.connectcontrol.generated.callback.OnClickListener(this, 1);
    // Starting with only the initial bit makes the first pass attach the click listener and set
    // all texts.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing is enough here, because 0x4 alone selects every update in
        // executeBindings.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for a variable ID this layout does not declare, so the caller can tell the
    // value was ignored; a value of the wrong type fails the cast.
    boolean variableSet = true;
    if (BR.handler == variableId) {
      setHandler((com.zenberel.connectcontrol.ui.common.TypedClickHandler) variable);
    }
    else if (BR.gateway == variableId) {
      setGateway((com.zenberel.connectcontrol.network.discovery.DiscoveredGateway) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setHandler(@Nullable com.zenberel.connectcontrol.ui.common.TypedClickHandler Handler) {
    this.mHandler = Handler;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.handler);
    super.requestRebind();
  }
  @Override
  public void setGateway(@Nullable com.zenberel.connectcontrol.network.discovery.DiscoveredGateway Gateway) {
    this.mGateway = Gateway;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.gateway);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the bits under the lock means a setter that runs during this pass sets
    // fresh bits and schedules another pass, instead of having its change wiped out.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.zenberel.connectcontrol.ui.common.TypedClickHandler Handler = mHandler;
    java.lang.String siteNameTextFieldSiteNameGatewayName = null;
    com.zenberel.connectcontrol.network.discovery.DiscoveredGateway Gateway = mGateway;
    java.lang.String siteSerialNumberTextFieldSerialNumberGatewaySerialNumber = null;

    // 0x6 is the gateway bit plus the initial bit, so a change to the handler alone (0x1) rebinds
    // nothing, since the click callback reads mHandler at click time. With a null gateway both
    // strings stay null and the views receive null text.
    if ((dirtyFlags & 0x6L) != 0) {
        if (Gateway != null) {
          // read Gateway.siteName
          siteNameTextFieldSiteNameGatewayName = Gateway.siteName;
          // read Gateway.serialNumber
          siteSerialNumberTextFieldSerialNumberGatewaySerialNumber = Gateway.serialNumber;
        }
    }
    // The listener object never changes, so it is attached once, on the initial pass.
    if ((dirtyFlags & 0x4L) != 0) {
      this.container.setOnClickListener(mCallback21);
    }
    if ((dirtyFlags & 0x6L) != 0) {
      // The content description is set only when the build SDK level is at least 4.
      if (getBuildSdkInt() >= 4) {
          this.siteIcon.setContentDescription(siteNameTextFieldSiteNameGatewayName);
      }
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteNameTextField, siteNameTextFieldSiteNameGatewayName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.siteSerialNumberTextField, siteSerialNumberTextFieldSerialNumberGatewaySerialNumber);
    }
  }
  // callback 1
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // Handler != null
    boolean HandlerJavaLangObjectNull = false;
    // Handler
    com.zenberel.connectcontrol.ui.common.TypedClickHandler Handler = mHandler;
    // Gateway
    com.zenberel.connectcontrol.network.discovery.DiscoveredGateway Gateway = mGateway;

    // The handler and gateway are read at click time, so the latest values apply even while a
    // rebind is pending; with no handler the click is dropped, while a null gateway is still
    // passed on.
    HandlerJavaLangObjectNull = (Handler) != (null);
    if (HandlerJavaLangObjectNull) {
      Handler.onClick(Gateway);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): Handler
      flag 1 (0x2L): Gateway
      flag 2 (0x4L): initial binding
    flag mapping end*/
}
