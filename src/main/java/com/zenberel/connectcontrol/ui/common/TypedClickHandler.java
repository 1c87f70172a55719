/*
 * Click callback that receives the typed value of the clicked item.
 */
package com.zenberel.connectcontrol.ui.common;

public interface TypedClickHandler<T> {
    void onClick(T type);
}
