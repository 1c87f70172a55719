/*
 * Hashes a file's bytes with MD5, reading 1024 bytes at a time, and returns the digest as
 * uppercase hex. Any error is printed and yields an empty string.
 */
package com.zenberel.connectcontrol.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {
    public static String getMd5OfFile(String filePath) {
        String returnVal = "";
        try {

            InputStream input = new FileInputStream(filePath); // Hashes the file at filePath
            byte[] buffer = new byte[1024];
            MessageDigest md5Hash = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = input.read(buffer);
                if (numRead > 0)
                    md5Hash.update(buffer, 0, numRead);
            }
            input.close();

            byte[] md5Bytes = md5Hash.digest();
            for (int i = 0; i < md5Bytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps two with a leading
                // zero: byte 0x0a gives 266, then "10a", then "0a".
                returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return returnVal.toUpperCase();
    }
}
