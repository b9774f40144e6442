/*
 * Each call builds a fresh v3 module for appId, so it opens that app's scoped database. set writes
 * a single [key, value] pair through multiSet. get reads one key through multiGet and returns what
 * the callback captured.
 */
package com.elvonex.appcentre;

import com.elvonex.apploader.v3.versionedreact.modules.appstorage.AppAsyncStorageModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;

import android.content.Context;

/**
 * Reads and writes one key of an app's stored data through its v3 AppAsyncStorageModule.
 */
public final class AsyncStorage {
    private AsyncStorage() {
    }

    public static void set(Context context, String appId, String key, String value) {
        WritableArray pair = Arguments.createArray();
        pair.pushString(key);
        pair.pushString(value);
        WritableArray pairs = Arguments.createArray();
        // multiSet takes an array of pairs, so the single pair is wrapped in an outer array.
        pairs.pushArray(pair);
        // The empty callback discards the result, so a failed write is not reported here.
        new AppAsyncStorageModule(new ReactApplicationContext(context), appId).multiSet(pairs, args -> {
        });
    }

    public static String get(Context context, String appId, String key) {
        WritableArray keys = Arguments.createArray();
        keys.pushString(key);
        String[] value = new String[1];
        // Takes the value of the first returned pair. Tests expect null for a missing key, and
        // null is also returned if the callback never ran.
        new AppAsyncStorageModule(new ReactApplicationContext(context), appId).multiGet(keys, args ->
                value[0] = ((ReadableArray) args[1]).getArray(0).getString(1));
        return value[0];
    }
}
