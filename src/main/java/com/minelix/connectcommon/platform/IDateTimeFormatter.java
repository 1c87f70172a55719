/*
 * Turns an org.threeten.bp Instant into display text.
 */
package com.minelix.connectcommon.platform;

import org.threeten.bp.Instant;

public interface IDateTimeFormatter {

    String  format(Instant instant);

}
