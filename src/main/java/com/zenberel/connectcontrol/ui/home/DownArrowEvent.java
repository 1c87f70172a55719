/*
 * Immutable event carrying one down flag, fixed at construction.
 */
package com.zenberel.connectcontrol.ui.home;

public class DownArrowEvent {

    final public boolean down;

    public DownArrowEvent(boolean down) {
        this.down = down;
    }
}
