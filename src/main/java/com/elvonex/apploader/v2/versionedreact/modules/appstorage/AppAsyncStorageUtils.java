/*
 * Derives per-app async storage database names and wipes one app's database. It uses the same
 * naming as AppAsyncStorageModule, so clearDb(context, id) targets the database that module opens
 * for that id.
 */
package com.elvonex.apploader.v2.versionedreact.modules.appstorage;

import abi25_0_0.com.facebook.react.modules.storage.ReactDatabaseSupplier;

import android.content.Context;

import com.elvonex.apploader.utils.LoggingUtils;

public class AppAsyncStorageUtils {
    private AppAsyncStorageUtils() {
    }

    public static String getScopedDbName(String appId) {
        // A null id maps to the shared database, so clearDb(context, null) wipes the store used by
        // instances created without an app id.
        if (appId == null) {
            return "app-centre";
        }

        return "app-centre-scoped-" + appId;
    }

    public static void clearDb(Context context, String appId) {
        LoggingUtils.log("Clearing database for " + appId);
        ReactDatabaseSupplier dbSupplier = new ReactDatabaseSupplier(context, getScopedDbName(appId));
        // Opens a new supplier for the derived name just to clear it and close it.
        dbSupplier.clearAndCloseDatabase();
    }
}
