package com.prinono.app;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names a cached file after its address, written from FileFetcher's calls: the MD5 of the text in hex.
 */
public class StringHasher {

    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return new BigInteger(1, digest).toString(16);
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
