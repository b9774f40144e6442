/*
 * Provides async storage whose database is chosen per app id, so each loaded app keeps its own
 * key-value store. The constructor replaces the superclass's database supplier with one named by
 * AppAsyncStorageUtils.getScopedDbName. Each overridden method delegates unchanged to super,
 * re-declaring @ReactMethod on this class. canOverrideExistingModule returning true lets this
 * module take the place of a registered module with the same name.
 */
package com.elvonex.apploader.v2.versionedreact.modules.appstorage;

import abi25_0_0.com.facebook.react.bridge.Callback;
import abi25_0_0.com.facebook.react.bridge.ReactApplicationContext;
import abi25_0_0.com.facebook.react.bridge.ReactMethod;
import abi25_0_0.com.facebook.react.bridge.ReadableArray;
import abi25_0_0.com.facebook.react.modules.storage.AsyncStorageModule;
import abi25_0_0.com.facebook.react.modules.storage.ReactDatabaseSupplier;

public class AppAsyncStorageModule extends AsyncStorageModule {
    public AppAsyncStorageModule(ReactApplicationContext reactContext, String appId) {
        super(reactContext);
        // Replaces the supplier set up by super(reactContext). For example, appId "abc" opens
        // "app-centre-scoped-abc", and null opens "app-centre".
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

    /**
     * Without this, React rejects a second registered module with the same name as an existing
     * one.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }
}
