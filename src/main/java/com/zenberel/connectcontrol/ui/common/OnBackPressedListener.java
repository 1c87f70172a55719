/*
 * Notified by the tab fragment each time goBack is called.
 */
package com.zenberel.connectcontrol.ui.common;

public interface OnBackPressedListener {
    void onBackPressed();
}
