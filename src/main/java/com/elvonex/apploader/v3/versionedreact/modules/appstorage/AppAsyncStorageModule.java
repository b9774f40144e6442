/*
 * Gives React Native's async storage a separate SQLite database for each app. The constructor
 * swaps the inherited database supplier for one opened under the name
 * AppAsyncStorageUtils.getScopedDbName derives from appId, and every storage method then works on
 * that database. Each override only calls the base method; it carries @ReactMethod because Java
 * does not inherit method annotations onto overrides.
 */
package com.elvonex.apploader.v3.versionedreact.modules.appstorage;

import com.elvonex.apploader.v2.versionedreact.modules.appstorage.AppAsyncStorageUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.facebook.react.modules.storage.ReactDatabaseSupplier;

public class AppAsyncStorageModule extends AsyncStorageModule {
    public AppAsyncStorageModule(ReactApplicationContext reactContext, String appId) {
        super(reactContext);
        // Assigned after super returns, so it replaces whatever supplier the base constructor
        // left. Two modules built with the same appId open the same named database.
        this.mReactDatabaseSupplier = new ReactDatabaseSupplier(reactContext, AppAsyncStorageUtils.getScopedDbName(appId));
    }

    @Override
    @ReactMethod
    public void multiGet(ReadableArray keys, Callback callback) {
        super.multiGet(keys, callback);
    }

    @Override
    @ReactMethod
    public void multiSet(ReadableArray keyValueArray, Callback callback) {
        super.multiSet(keyValueArray, callback);
    }

    @Override
    @ReactMethod
    public void multiRemove(ReadableArray keys, Callback callback) {
        super.multiRemove(keys, callback);
    }

    @Override
    @ReactMethod
    public void multiMerge(ReadableArray keyValueArray, Callback callback) {
        super.multiMerge(keyValueArray, callback);
    }

    @Override
    @ReactMethod
    public void clear(Callback callback) {
        super.clear(callback);
    }

    @Override
    @ReactMethod
    public void getAllKeys(Callback callback) {
        super.getAllKeys(callback);
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module be registered in place of the default storage module of
        // the same name. NetworkingTest relies on this when it looks the module up by the
        // AsyncStorageModule class.
        return true;
    }
}
