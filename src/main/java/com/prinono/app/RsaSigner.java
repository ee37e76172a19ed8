/*
 * Signs the UTF-8 bytes of a text with SHA1withRSA using a Base64-encoded PKCS#8 RSA private key
 * and returns the signature as Base64. Any failure is printed and yields null.
 */
package com.prinono.app;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    public static String sign(String aPlainText,String aSourceBase64PrivateKey) { 
        try 
        { 
            // A malformed key string decodes to null, which makes key creation fail and ends in
            // the null return.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64Codec.decodeBase64(aSourceBase64PrivateKey) );  
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey myprikey = keyf.generatePrivate(priPKCS8); 

            Signature signet = Signature.getInstance("SHA1WithRSA");
            signet.initSign(myprikey);
            signet.update(aPlainText.getBytes("UTF-8"));
            byte[] signed = signet.sign();
            return Base64Codec.encodeBase64(signed);
        }
        catch(Exception e)
        {
            e.printStackTrace(); 
        }
        return null;
    }
}
