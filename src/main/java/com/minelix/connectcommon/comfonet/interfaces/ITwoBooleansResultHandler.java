/*
 * Callback that receives two boolean outcomes in one call.
 */
package com.minelix.connectcommon.comfonet.interfaces;

public interface ITwoBooleansResultHandler {
    void handleResult(boolean value1, boolean value2);
}
