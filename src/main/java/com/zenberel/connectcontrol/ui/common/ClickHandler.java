/*
 * Callback with no arguments, invoked for a click.
 */
package com.zenberel.connectcontrol.ui.common;

public interface ClickHandler {
    void onClick();
}
