/*
 * Extends Apache HttpClient's SSLSocketFactory with its own TLS context. That context has a single
 * X509 manager that accepts a server chain when either the platform's default CA certificates or
 * the key store passed in accept it. Client checks and the list of accepted issuers use only the
 * default manager. Both createSocket overrides take their sockets from this context, so
 * connections made through them use this combined check instead of the parent's context.
 */
package com.prinono.app;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
		    /**
		     * Field initialisers run after super(keyStore) returns and before the constructor
		     * body. The parent has therefore already built its own context when this one is
		     * created. getInstance can throw NoSuchAlgorithmException, which the constructor
		     * declares.
		     */
		    SSLContext sslContext = SSLContext.getInstance("TLS");
            /**
             * 实现证书信任管理器
             * @param keyStore
             * @throws NoSuchAlgorithmException
             * @throws KeyManagementException
             * @throws KeyStoreException
             * @throws UnrecoverableKeyException
             */
		    public TrustAllSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		        super(keyStore);
		 
		        TrustManagerFactory defaultFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		        // Passing a null KeyStore makes the factory use the platform's default CA
		        // certificates.
		        defaultFactory.init((KeyStore) null);
		        final X509TrustManager defaultTm = findX509TrustManager(defaultFactory.getTrustManagers());
		        X509TrustManager keyStoreTm = null;
		        // A null keyStore leaves storeTm null, and server chains are then judged by the
		        // default manager alone.
		        if (keyStore != null) {
		            TrustManagerFactory storeFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		            storeFactory.init(keyStore);
		            keyStoreTm = findX509TrustManager(storeFactory.getTrustManagers());
		        }
		        final X509TrustManager storeTm = keyStoreTm;
		 
		        TrustManager tm = new X509TrustManager() {
		            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		                defaultTm.checkClientTrusted(chain, authType);
		            }
		 
		            // A chain the default manager rejects gets a second check from the key store's
		            // manager. If that check also fails, with either a checked or a runtime
		            // exception, the default manager's original exception is rethrown. For
		            // example, a server certificate issued by a CA found only in keyStore fails
		            // the first check, passes the second, and the method returns normally.
		            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		                try {
		                    defaultTm.checkServerTrusted(chain, authType);
		                } catch (CertificateException e) {
		                    if (storeTm == null) {
		                        throw e;
		                    }
		                    try {
		                        storeTm.checkServerTrusted(chain, authType);
		                    } catch (CertificateException e2) {
		                        throw e;
		                    } catch (RuntimeException e2) {
		                        throw e;
		                    }
		                }
		            }
		 
		            public X509Certificate[] getAcceptedIssuers() {
		                return defaultTm.getAcceptedIssuers();
		            }
		        };
		 
		        sslContext.init(null, new TrustManager[]{tm}, null);
		    }
		 
		    @Override
		    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		    }
		 
		    @Override
		    public Socket createSocket() throws IOException {
		        return sslContext.getSocketFactory().createSocket();
		    }
		 
		    /**
		     * Returns the first X509TrustManager in array order, and throws KeyStoreException when
		     * the array holds none.
		     */
		    private static X509TrustManager findX509TrustManager(TrustManager[] managers) throws KeyStoreException {
		        for (TrustManager manager : managers) {
		            if (manager instanceof X509TrustManager) {
		                return (X509TrustManager) manager;
		            }
		        }
		        throw new KeyStoreException("No X509TrustManager available");
		    }
		}
