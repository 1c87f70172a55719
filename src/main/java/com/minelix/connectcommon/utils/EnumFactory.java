/*
 * Abstract mapping from a single byte to a value of type T.
 */
package com.minelix.connectcommon.utils;

public abstract class EnumFactory<T> {
    public abstract T fromByte(byte value);
}
