/*
 * Turns text into its MD5 digest as a hex string.
 */
package com.jalrivio.easy.clean.cache.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    /**
     * MD5 of the text as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            // Encodes as UTF-8, so the same text gives the same digest whatever the platform
            // charset is; null text throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes positive, and %02x pads 0x0a to "0a",
                // which keeps the length at 32.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
