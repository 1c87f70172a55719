/*
 * Callback taking one value and returning nothing; callers supply the behavior.
 */
package com.zenberel.connectcontrol.utils.function;

public interface Function1<A>{
    void call(final A a);
}
