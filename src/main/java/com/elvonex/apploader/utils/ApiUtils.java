/*
 * Fetches JSON and files over HTTP with OkHttp and checks device connectivity. getJson and
 * downloadFile each derive a fresh client from the one OkHttpClientFactory supplies and add a
 * 5-second connect timeout. Each then runs one blocking call, rejects any status other than 200
 * and closes the response in a finally block. isConnectedToNetwork only queries Android's
 * ConnectivityManager.
 */
package com.elvonex.apploader.utils;

import android.content.Context;
import android.net.ConnectivityManager;

import com.elvonex.apploader.OkHttpClientFactory;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiUtils {

    private ApiUtils() {}

    /**
     * Blocking call that reads the whole body into a String, logs it and lets Gson map it onto
     * cls, so network, status and parse failures all reach the caller as exceptions.
     */
    public static <T> T getJson(String url, Class<T> cls) throws Exception {
        OkHttpClient httpClient = OkHttpClientFactory.getAllowSelfSignedCertClient()
            .newBuilder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();
        Response response = null;
        try {
            Request request = new Request.Builder().url(url).build();
            response = httpClient.newCall(request).execute();
            // Only exactly 200 passes, so other 2xx codes such as 204 are treated as failures too.
            if (response.code() != 200) {
                throw new IOException("Unable to retrieve JSON from \"" + url + "\"");
            }
            String jsonStr = response.body().string();
            LoggingUtils.log("Retrieved json " + jsonStr);
            return new Gson().fromJson(jsonStr, cls);
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Streams the body to targetFileLoc in 256 KiB chunks; the target is opened, and so created or
     * truncated, before the request is made.
     */
    public static void downloadFile(String url, String targetFileLoc) throws Exception {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        Response response = null;
        try {
            // Creates missing parent directories so the FileOutputStream below can open the path.
            new File(targetFileLoc).getParentFile().mkdirs();

            outputStream = new FileOutputStream(targetFileLoc);
            OkHttpClient httpClient = OkHttpClientFactory.getAllowSelfSignedCertClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .build();
            Request request = new Request.Builder().url(url).build();
            response = httpClient.newCall(request).execute();
            int respCode = response.code();
            if (respCode != 200) {
                throw new Exception("Error while downloading bundle \""+url+"\" " + respCode + " " + response.message());
            }
            long contentLengthBytes = response.body().contentLength();

            byte[] buff = new byte[256 * 1024];
            int bytesRead = 0;

            inputStream = response.body().byteStream();
            DecimalFormat df = new DecimalFormat("#.##");
            // The size is logged in decimal megabytes, so 5,250,000 bytes formats as "5.25mb".
            LoggingUtils.log("Start downloading " + url + " " + df.format(contentLengthBytes/1000000.0) + "mb.");
            while ((bytesRead = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, bytesRead);
            }
            LoggingUtils.log("Download completed.");

        } finally {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if (response != null) {
                response.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Returns false when the service is unavailable or no network is active, otherwise whether the
     * active network reports a connection.
     */
    public static boolean isConnectedToNetwork(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm != null && cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
