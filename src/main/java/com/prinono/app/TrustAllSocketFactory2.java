/*
 * Apache SSLSocketFactory whose sockets come from its own TLS SSLContext rather than from the
 * truststore passed in. The context is initialised with null key managers, trust managers and
 * random source, so the platform defaults apply. Both createSocket overrides, the plain one and
 * the one layered over an existing socket, use it.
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

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory2 extends SSLSocketFactory {
    /**
     * The field initialiser runs before the constructor body, so the context exists when init is
     * called.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory2(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

}
