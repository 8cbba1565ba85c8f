/*
 * Stand-in for the host's TLS socket factory, which no registry serves: only the members that the
 * HTTP service factories call.
 */
package org.sourceid.common.soap.soap11;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;

/**
 * TLS sockets from the JVM's default SSL context, whose key and trust material come from the
 * javax.net.ssl.* settings; the host would pick the client key by its alias, which picks nothing
 * here. With chain validation disabled every chain is trusted, and no client key is sent.
 */
public class SoapClientSocketFactory implements SecureProtocolSocketFactory {

    private final SSLContext sslContext;
    private boolean verifyHostname;

    public SoapClientSocketFactory(String clientCertAlias, boolean disableCertChainValidation)
            throws GeneralSecurityException {
        this(disableCertChainValidation, true);
    }

    public SoapClientSocketFactory(String clientCertAlias, boolean disableCertChainValidation,
            boolean enableHostnameValidation) throws GeneralSecurityException {
        this(disableCertChainValidation, enableHostnameValidation);
    }

    public SoapClientSocketFactory(boolean disableCertChainValidation, boolean enableHostnameValidation)
            throws GeneralSecurityException {
        if (disableCertChainValidation) {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            } }, null);
        } else {
            sslContext = SSLContext.getDefault();
        }
        verifyHostname = enableHostnameValidation;
    }

    public void setVerifyHostname(boolean verifyHostname) {
        this.verifyHostname = verifyHostname;
    }

    /**
     * The same sockets for HttpClient 4.x.
     */
    public SSLConnectionSocketFactory getSSLConnSocketFactory() {
        return new SSLConnectionSocketFactory(sslContext, verifyHostname
                ? SSLConnectionSocketFactory.getDefaultHostnameVerifier() : NoopHostnameVerifier.INSTANCE);
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return checkHostname(sslContext.getSocketFactory().createSocket(socket, host, port, autoClose));
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        return checkHostname(sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort));
    }

    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort,
            HttpConnectionParams params) throws IOException {
        return createSocket(host, port, localAddress, localPort);
    }

    public Socket createSocket(String host, int port) throws IOException {
        return checkHostname(sslContext.getSocketFactory().createSocket(host, port));
    }

    /**
     * The handshake, which runs on first use, then checks the server certificate against the host.
     */
    private Socket checkHostname(Socket socket) {
        if (verifyHostname) {
            SSLSocket sslSocket = (SSLSocket) socket;
            SSLParameters parameters = sslSocket.getSSLParameters();
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(parameters);
        }
        return socket;
    }
}
