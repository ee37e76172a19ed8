/*
 * Builds the request signature: the four values are joined as
 * appId=...&appKey=...&nonceStr=...&appSecret=..., passed through TextDigest, then DigestUtils,
 * and upper-cased.
 */
package com.prinono.app;

public class SignUtils {
    private static String digestHex(String text) {
        return DigestUtils.digest(text.getBytes());
    }

    public static String buildSign(String pushAppId, String pushAppKey, String nonce, String pushAppSecret) {
        String text=String.format("appId=%s&appKey=%s&nonceStr=%s&appSecret=%s", pushAppId,pushAppKey,nonce, pushAppSecret);
        String hexx=hashText(text);
        String result= digestHex(hexx);
        return result.toUpperCase();
    }

    private static String hashText(String text) {
        return TextDigest.digest(text);
    }
}
