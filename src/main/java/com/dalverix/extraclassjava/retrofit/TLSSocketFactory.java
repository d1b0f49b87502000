/*
 * Builds one TLS SSLContext at construction, using the first X509 trust manager that the default
 * factory offers for the system key store. Every socket request is handed to that context's
 * factory, and each socket it creates passes through enableTLS before it is returned.
 * getTrustManager exposes the same trust manager, so a client can be given this factory and the
 * trust manager that matches it.
 */
package com.dalverix.extraclassjava.retrofit;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that uses the platform's default trust manager and makes sure TLSv1.2 is
 * enabled on every socket it creates.
 */
public class TLSSocketFactory extends SSLSocketFactory {

    private final X509TrustManager trustManager;
    private final SSLSocketFactory delegate;

    public TLSSocketFactory() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trusted certificates.
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        // Only the first X509TrustManager is kept; if there is none, found stays null and
        // getTrustManager returns null.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        trustManager = found;
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null trust managers makes SSLContext.init fall back to the installed provider's
        // defaults.
        context.init(null, found == null ? null : new TrustManager[]{found}, null);
        delegate = context.getSocketFactory();
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    /**
     * Cipher suites come straight from the delegate; this class changes only the enabled
     * protocols.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Unconnected sockets get the same protocol change, which is applied before they connect.
     */
    @Override
    public Socket createSocket() throws IOException {
        return enableTLS(delegate.createSocket());
    }

    /**
     * Sockets layered over an existing socket are adjusted too; autoClose is passed on unchanged.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTLS(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTLS(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTLS(delegate.createSocket(address, port, localAddress, localPort));
    }

    // Adds TLSv1.2 to the enabled protocols, keeping the ones already enabled.
    private Socket enableTLS(Socket socket) {
        // Sockets that are not SSL sockets are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> protocols = new ArrayList<>(Arrays.asList(ssl.getEnabledProtocols()));
            // Example: with enabled [TLSv1, TLSv1.1] and TLSv1.2 supported, the enabled list
            // becomes [TLSv1, TLSv1.1, TLSv1.2]. If TLSv1.2 is already enabled or not supported,
            // nothing is set, because enabling an unsupported protocol would throw.
            if (!protocols.contains("TLSv1.2") && Arrays.asList(ssl.getSupportedProtocols()).contains("TLSv1.2")) {
                protocols.add("TLSv1.2");
                ssl.setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }
}
