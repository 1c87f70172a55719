/*
 * Click callback that receives a typed value and the view that was clicked.
 */
package com.zenberel.connectcontrol.ui.common;

import android.view.View;

public interface TypedActionModeClickHandler<T> {
    void onClick(T type, View view);
}
