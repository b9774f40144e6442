/*
 * Checks that stored data is scoped by app id on both runtimes. Values written for apps "a" and
 * "b" stay apart, and a null id sees neither. The v2 module built for "a" reads what the v3 module
 * wrote. Clearing "a" through AppAsyncStorageUtils.clearDb leaves "b" intact.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvonex.apploader.v2.versionedreact.modules.appstorage.AppAsyncStorageModule;
import com.elvonex.apploader.v2.versionedreact.modules.appstorage.AppAsyncStorageUtils;

import org.junit.Test;

import abi25_0_0.com.facebook.react.bridge.Arguments;
import abi25_0_0.com.facebook.react.bridge.ReactApplicationContext;
import abi25_0_0.com.facebook.react.bridge.ReadableArray;
import abi25_0_0.com.facebook.react.bridge.WritableArray;

public class AppAsyncStorageTest extends AppCentreTestBase {

    @Test
    public void eachAppsDataIsItsOwnOnBothRuntimesAndClearingReachesOnlyThatApp() {
        AsyncStorage.set(app, "a", "key", "A");
        AsyncStorage.set(app, "b", "key", "B");
        assertEquals("A", AsyncStorage.get(app, "a", "key"));
        assertEquals("B", AsyncStorage.get(app, "b", "key"));
        // A null app id names a database distinct from both "a" and "b", so the key is absent
        // there.
        assertNull(AsyncStorage.get(app, null, "key"));

        // The v2 module opens the same database by its name.
        WritableArray keys = Arguments.createArray();
        keys.pushString("key");
        String[] v2Value = new String[1];
        // The callback's second argument holds the [key, value] pairs, so getArray(0).getString(1)
        // is the value of "key". The assertion below relies on the callback having run before
        // multiGet returns.
        new AppAsyncStorageModule(new ReactApplicationContext(app), "a").multiGet(keys, args ->
                v2Value[0] = ((ReadableArray) args[1]).getArray(0).getString(1));
        assertEquals("A", v2Value[0]);

        // Clears the database by app id only, with no module instance; the next line shows the v3
        // module then finds nothing for "a".
        AppAsyncStorageUtils.clearDb(app, "a");
        assertNull(AsyncStorage.get(app, "a", "key"));
        assertEquals("B", AsyncStorage.get(app, "b", "key"));
    }
}
