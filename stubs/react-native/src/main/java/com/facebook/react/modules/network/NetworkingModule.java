// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.List;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;

/**
 * Keeps the client that the JavaScript app's requests would go through.
 */
public final class NetworkingModule extends ReactContextBaseJavaModule {
    private final OkHttpClient mClient;

    NetworkingModule(ReactApplicationContext reactContext, @Nullable String defaultUserAgent, OkHttpClient client, @Nullable List<?> networkInterceptorCreators) {
        super(reactContext);
        mClient = client;
    }

    public NetworkingModule(ReactApplicationContext context) {
        this(context, null, OkHttpClientProvider.getOkHttpClient(), null);
    }

    @Override
    public String getName() {
        return "Networking";
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
