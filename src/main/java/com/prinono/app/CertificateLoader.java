/*
 * Turns a certificate file from the app's assets into an Apache HttpClient SSLSocketFactory, built
 * from a key store whose only entry is that certificate.
 */
package com.prinono.app;

import com.quaviro.BingoApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 证书加载工具
 *
 */
public class CertificateLoader {

	public SSLSocketFactory loadSSLSocketFactory(String file) throws Exception {
		InputStream inCert = null;
		try {
			inCert = BingoApplication.getInstance().getAssets().open(file);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(inCert);
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            // load(null, null) creates an empty key store. Without this call, setCertificateEntry
            // throws because the store is not initialised.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", ca);
            return new SSLSocketFactory(keyStore);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("加载证书失败！");
		} finally {
			if (inCert != null) {
				try {
					inCert.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
