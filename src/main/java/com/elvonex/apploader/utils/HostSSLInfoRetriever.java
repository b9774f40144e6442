/*
 * Probes a host by requesting its "ping" endpoint and records the outcome in a HostSSLInfo. fetch
 * decides HTTPS from the URL scheme. Only when activeDetection is set does it call
 * tryConnectAndGetHandshake, whose certificates supply the expiry date. Exceptions raised during
 * the probe are caught, logged and folded into the result.
 */
package com.elvonex.apploader.utils;

import com.elvonex.apploader.OkHttpClientFactory;

import java.io.IOException;
import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HostSSLInfoRetriever {

    private static final String API_GET_PING = "ping";

    private HostSSLInfoRetriever() {}

    public static HostSSLInfo fetch(String host, boolean activeDetection) {
        String anchor = PathUtils.join(host, API_GET_PING);

        HostSSLInfo hostInfo = new HostSSLInfo(host);

        try {
            URL anchorURL = new URL(anchor);
            boolean isSSL = anchorURL.getProtocol().equals("https");
            hostInfo.setSSL(isSSL);

            // Passive mode returns right after the scheme check, so online and trusted stay false.
            if (!activeDetection) {
                return hostInfo;
            }

            // Try to do handshake with the ping endpoint
            X509Certificate[] certificates = tryConnectAndGetHandshake(anchor);

            hostInfo.setOnline(true);

            if (isSSL) {
                // Index 0 is the peer's own certificate, so its notAfter date is reported; this
                // runs only after a successful HTTPS request.
                hostInfo.setValidTill(certificates[0].getNotAfter());
                hostInfo.setTrustedRoot(true);
            }

        } catch (Exception e) {
            // A handshake failure still shows the host answered, so it counts as online, but no
            // error message is stored.
            if (e instanceof SSLHandshakeException) {
                // The host answered, only the handshake failed
                hostInfo.setOnline(true);
            } else {
                hostInfo.setErrorMessage(e.getMessage());
            }
            LoggingUtils.error(e);
        }

        return hostInfo;

    }

    private static X509Certificate[] tryConnectAndGetHandshake(String anchor) throws Exception {

        OkHttpClient httpClient = OkHttpClientFactory.getSSLAwareHttpClient()
            .newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

        Response response = null;
        Request request;
        try {

            request = new Request.Builder().url(anchor).build();
            response =  httpClient.newCall(request).execute();

            if (!response.isSuccessful()) {
                throw new IOException("Unable to connect from \"" + anchor + "\"");
            }
            // Plain HTTP has no handshake; the empty array is never indexed because fetch reads
            // certificates only for HTTPS.
            if (!request.isHttps()) {
                return new X509Certificate[0];
            }

            return response.handshake()
                    .peerCertificates()
                    .toArray(new X509Certificate[0]);
        } finally {
            if (response != null) response.close();
        }
    }

}
