/*
 * Wraps the socket factory of a TLS SSLContext built around the given trust manager. Every socket
 * it creates passes through upgradeTLS, which adds TLS 1.1 and 1.2 to the enabled protocols where
 * the socket supports them. Cipher-suite queries go straight to the wrapped factory.
 */
package com.dalmevan.dalmevan.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Android 5.0 以下默认不开启 TLS 1.1/1.2：包装系统的 SSLSocketFactory，在每个新建的 socket 上
 * 打开这两个协议（设备支持时）。
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {

    private static final String[] TLS_PROTOCOLS = {"TLSv1.1", "TLSv1.2"};

    private final SSLSocketFactory defaultFactory;

    public SSLSocketFactoryCompat(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            defaultFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A GeneralSecurityException is rethrown as an unchecked AssertionError, so the
            // constructor declares no checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Adds TLS 1.1 and 1.2 to the enabled protocols, as far as the socket supports them.
     */
    private Socket upgradeTLS(Socket socket) {
        // Plain sockets are returned untouched; only SSLSocket instances have their protocols
        // changed.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
            // The mutable copy keeps every protocol already enabled and appends only missing ones.
            // For example, enabled [TLSv1] with supported [TLSv1, TLSv1.1, TLSv1.2] ends as
            // [TLSv1, TLSv1.1, TLSv1.2].
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            for (String protocol : TLS_PROTOCOLS) {
                if (supported.contains(protocol) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            // Applied right after creation and before any handshake, which is when the enabled
            // protocols take effect.
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return defaultFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return defaultFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return upgradeTLS(defaultFactory.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return upgradeTLS(defaultFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return upgradeTLS(defaultFactory.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return upgradeTLS(defaultFactory.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return upgradeTLS(defaultFactory.createSocket(address, port, localAddress, localPort));
    }
}
