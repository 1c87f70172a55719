/*
 * Byte helpers: hex encoding in a chosen case, and conversion between a UUID and its 16-byte
 * big-endian form.
 */
package com.minelix.connectcommon.utils;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Utils {

    protected final static char[] upperCaseHexArray = "0123456789ABCDEF".toCharArray();
    protected final static char[] lowerCaseHexArray = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes, boolean upperCase) {
        char[] hexArray;
        if (upperCase)
            hexArray = upperCaseHexArray;
        else
            hexArray = lowerCaseHexArray;

        // Two characters per byte; an empty array gives an empty string.
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // The mask turns the signed byte into 0 to 255 so both indexes stay in range; e.g.
            // byte -1 becomes 255, giving "FF" or "ff".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static UUID bytesToUUID(byte[] uuid) {
        try {
            // ByteBuffer reads big-endian by default. Bytes beyond 16 are ignored, while a shorter
            // or null array throws; the exception is swallowed and null is returned.
            ByteBuffer bb = ByteBuffer.wrap(uuid);
            long high = bb.getLong();
            long low = bb.getLong();
            return new UUID(high, low);
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] UUIDtoBytes(UUID uuid) {
        // Writes the most significant half first, so bytesToUUID reverses it. A null uuid throws.
        ByteBuffer bb = ByteBuffer.allocate(16);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return bb.array();
    }
}
