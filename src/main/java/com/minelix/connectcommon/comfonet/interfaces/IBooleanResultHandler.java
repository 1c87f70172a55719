/*
 * Callback that receives a single boolean outcome.
 */
package com.minelix.connectcommon.comfonet.interfaces;

public interface IBooleanResultHandler {

    void handleResult(boolean value);
}
