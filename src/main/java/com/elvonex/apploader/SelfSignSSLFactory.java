/*
 * Builds an X509TrustManager whose client and server checks have empty bodies, so no certificate
 * chain is rejected. It also builds an SSLSocketFactory from an SSLContext initialized with that
 * manager. OkHttpClientFactory passes one manager to both methods, so OkHttp gets a matching pair.
 */
package com.elvonex.apploader;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.annotation.Nullable;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SelfSignSSLFactory {
    private SelfSignSSLFactory() {
    }

    public static X509TrustManager createTrustManager() throws Exception {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[]{};
            }
        };
    }

    /**
     * A null manager is replaced by a fresh one from createTrustManager, so this method also works
     * on its own.
     */
    public static SSLSocketFactory createSelfSignSSLFactory(@Nullable X509TrustManager trustManager) throws Exception {
        if (trustManager == null) {
            trustManager = createTrustManager();
        }

        final TrustManager[] trustAllCerts = new TrustManager[]{ trustManager };
        final SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustAllCerts, new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
