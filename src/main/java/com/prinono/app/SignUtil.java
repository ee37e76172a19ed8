/*
 * Signs request URLs with an HMAC-SHA1 hex digest. signRequest takes the parameter values, a
 * millisecond timestamp and an 8-character random nonce and passes them through buildSignature
 * into signLists. There the sorted token, timestamp and nonce form the HMAC key and the sorted
 * values form the signed data. Timestamp, nonce and signature are then appended as query
 * parameters; parameter names are not part of the digest.
 */
package com.prinono.app;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtil {
    /**
     * Produces two lowercase hex digits per byte. The high nibble is masked after the unsigned
     * shift because the byte widens with its sign: -1 widens to 0xFFFFFFFF, >>> 4 gives 0x0FFFFFFF
     * and & 15 gives 15, so the result is "ff".
     */
    private static String toHex(byte b) {
        char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] obj = {hexDigit[(b >>> 4) & 15], hexDigit[b & 15]};
        return new String(obj);
    }

    /**
     * Draws count characters uniformly from 36 lowercase letters and digits with SecureRandom;
     * count 0 gives an empty string.
     */
    public static String randomNonce(int count) {
        String symbols = "abcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            sb.append(symbols.charAt(random.nextInt(symbols.length())));
        }
        return sb.toString();
    }

    /**
     * Key and data are UTF-8 encoded; HMAC-SHA1's 20-byte result becomes a 40-character lowercase
     * hex string.
     */
    public static String hmacSha1Hex(String data, String key) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes("UTF-8"));
        StringBuilder result = new StringBuilder();
        for (byte b : rawHmac) {
            result.append(toHex(b));
        }
        return result.toString();
    }

    /**
     * The token, timestamp and nonce form the key group; extra values that are null or empty are
     * dropped before forming the data group.
     */
    public static String buildSignature(String token, String timestamp, String nonce, String... extraParams) {
        ArrayList<String> client = new ArrayList<>();
        client.add(token);
        client.add(timestamp);
        client.add(nonce);
        ArrayList<String> server = new ArrayList<>();
        if (extraParams != null) {
            for (String item : extraParams) {
                if (item != null && !TextUtils.isEmpty(item.toString())) {
                    server.add(item.toString());
                }
            }
        }
        return signLists(server, client);
    }

    public static String signRequest(String url, String token, Map<String, Object> params) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = randomNonce(8);
        // Null values are skipped without advancing index, which leaves null slots at the end of
        // the array; buildSignature filters them out.
        String[] values = new String[params.size()];
        int index = 0;
        for (Object entry : params.values()) {
            if (entry != null) {
                values[index] = entry.toString();
                index++;
            }
        }
        String signature = buildSignature(token, timestamp, nonce, values);
        String url2 = RequestParams.appendParam(url, "timestamp", timestamp);
        String url3 = RequestParams.appendParam(url2, "nonce", nonce);
        return RequestParams.appendParam(url3, "signature", signature);
    }

    /**
     * Both lists are sorted as strings and then concatenated: the client list becomes the HMAC key
     * and the server list the data. E.g. client "t", "123", "ab" sorts to "123", "ab", "t" and
     * gives key "123abt"; server "x", "a" gives data "ax". An HMAC failure leaves the result empty
     * and raises IllegalArgumentException; a null list returns null.
     */
    public static String signLists(List<String> server, List<String> client) {
        String secretKey = null;
        if (server != null && client != null) {
            if (server.size() > 1) {
                Collections.sort(server);
            }
            if (client.size() > 1) {
                Collections.sort(client);
            }
            StringBuilder key = new StringBuilder();
            StringBuilder data = new StringBuilder();
            for (String k : client) {
                key.append(k);
            }
            for (String d : server) {
                data.append(d);
            }
            String key1 = key.toString();
            String data1 = data.toString();
            try {
                secretKey = hmacSha1Hex(data1, key1);
            } catch (Exception e) {
            }
            if (TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("签名生成失败！");
            }
            return secretKey;
        }
        return null;
    }
}
