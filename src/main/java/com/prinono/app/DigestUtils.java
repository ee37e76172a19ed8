package com.prinono.app;

/**
 * The outer hash of SignUtils.buildSign: MD5 as lower-case hex.
 */
public class DigestUtils {
    public static String digest(byte[] data) {
        return TextDigest.hex("MD5", data);
    }
}
