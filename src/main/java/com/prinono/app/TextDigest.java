/*
 * digest encodes the text as UTF-8 and passes it to hex, which digests it with the named algorithm
 * and writes each byte as two lower-case hex digits.
 */
package com.prinono.app;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The inner hash of SignUtils.buildSign: SHA-1 of the UTF-8 text as lower-case hex.
 */
public class TextDigest {
    public static String digest(String text) {
        try {
            return hex("SHA-1", text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                // Masking with 0xff keeps negative bytes positive and %02x pads, so 0x0A becomes
                // "0a" and SHA-1's 20 bytes always give 40 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
