/*
 * Hashes a string with MD5 and gives the digest as hex text.
 */
package com.belroria.source.common.util;

import java.security.MessageDigest;

public class EncodeUtil {
    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String encodeByMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the byte into an unsigned value, so a byte of -1 prints as "ff",
                // not "ffffffff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
