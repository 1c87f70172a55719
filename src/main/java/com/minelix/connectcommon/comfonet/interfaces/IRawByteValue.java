/*
 * Exposes a value encoded as one raw byte.
 */
package com.minelix.connectcommon.comfonet.interfaces;

public interface IRawByteValue {

    byte rawValue();
}
