/*
 * Callback taking two values and returning nothing; callers supply the behavior.
 */
package com.zenberel.connectcontrol.utils.function;

public interface Function2<A, B>{
    void call(final A a, final B b);
}
