/*
 * Holds two shared OkHttp clients, each built lazily from React Native's OkHttpClientProvider. One
 * is plain; the other uses the SSL socket factory and trust manager from SelfSignSSLFactory. Each
 * client is created on its first request, and the same instance is returned after that.
 */
package com.elvonex.apploader;

import com.facebook.react.modules.network.OkHttpClientProvider;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {
    private static OkHttpClient sSelfSignedCertificateHttpClient;
    private static OkHttpClient sSSLAwareHttpClient;

    private OkHttpClientFactory() {
    }

    /**
     * If building the client throws, the field stays null and the next call tries again.
     */
    public static OkHttpClient getAllowSelfSignedCertClient() throws Exception {
        if (sSelfSignedCertificateHttpClient == null) {
            sSelfSignedCertificateHttpClient = createAllowSelfSignedCertClient();
        }

        return sSelfSignedCertificateHttpClient;
    }

    public static OkHttpClient getSSLAwareHttpClient() {
        if (sSSLAwareHttpClient == null) {
            sSSLAwareHttpClient = OkHttpClientProvider.createClient();
        }

        return sSSLAwareHttpClient;
    }

    private static OkHttpClient createAllowSelfSignedCertClient() throws Exception {
        final X509TrustManager trustManager = SelfSignSSLFactory.createTrustManager();
        final SSLSocketFactory socketFactory = SelfSignSSLFactory.createSelfSignSSLFactory(trustManager);

        return OkHttpClientProvider
                .createClient()
                .newBuilder()
                .sslSocketFactory(socketFactory, trustManager)
                .build();
    }
}
