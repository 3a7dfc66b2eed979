/*
 * Supplies the SSLSocketFactory and HostnameVerifier an HTTP client needs. The factory's context
 * is initialised with the platform's default X509 trust manager. The verifier delegates to
 * HttpsURLConnection's default verifier, so both parts keep the system's certificate and hostname
 * checks. Every call builds new objects, and nothing is cached between calls.
 */
package com.valvanor.tiananyungu.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // Failures from getInstance or init are wrapped in a RuntimeException, so callers
            // never handle a checked security exception.
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The null key-manager argument means no client certificate is offered during the
            // handshake.
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hv = (hostname, session) -> {
            return verifyHost(hostname, session);
        };
        return hv;
    }

    private static TrustManager[] createTrustManagers() {
        return new TrustManager[]{
                createTrustManager()
        };
    }

    private static boolean verifyHost(String hostname, SSLSession session) {
        // Looks up the default verifier on every check rather than capturing it, so a later change
        // to the process-wide default is picked up.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    public static X509TrustManager createTrustManager() {
        // Use the platform's default trust store so server certificates are actually checked
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust anchors.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
        // Reached only when the factory returned no X509TrustManager among its managers.
        throw new IllegalStateException("No default X509TrustManager available");
    }
}
