/*
 * Points an OkHttp builder's HTTPS at the platform's default trust store, so it must run while the
 * builder is being configured and before build().
 */
package com.valvanor.tiananyungu.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Sets the certificates an OkHttp client trusts for HTTPS: those of the platform's trust store.
 */
public class HTTPSCerUtils {

    public static void setCertificates(OkHttpClient.Builder builder) {
        try {
            // Initialising the factory with a null KeyStore makes it load the platform's default
            // trusted certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Only the first X509TrustManager is used; if there is none, the builder is left
            // unchanged and keeps OkHttp's own default.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{manager}, null);
                    builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) manager);
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            // An unavailable algorithm or a failed init reaches the caller as an unchecked
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
