/*
 * Callback taking three values and returning nothing; callers supply the behavior.
 */
package com.zenberel.connectcontrol.utils.function;

public interface Function3<A, B, C>{
    void call(final A a, final B b, final C c);
}
