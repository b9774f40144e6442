/*
 * Calls the AppLoaderModule of both runtimes directly on an app opened from the test server, with
 * Result recording each promise outcome. The v3 test checks reported app and SSL info, startApp,
 * shortcut broadcasts, and what resetApp and removeApp do to stored data, bundle files, the
 * repository and running tasks. It also checks that calls reject once no activity is attached. The
 * v2 test covers a smaller set of the same calls.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.v3.versionedreact.modules.apploader.AppLoaderModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

public class BundleLoaderTest extends AppCentreTestBase {

    /**
     * A promise of either runtime.
     */
    static class Result implements com.facebook.react.bridge.Promise, abi25_0_0.com.facebook.react.bridge.Promise {
        Object value;
        Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
        }
    }

    /**
     * Registers one fake MainActivity task for appUrl as the only running task, so the loader has
     * a task to finish and remove.
     */
    private ActivityManager.AppTask runningTask() {
        ActivityManager.AppTask task = task(MainActivity.class, appUrl());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));
        return task;
    }

    @Test
    public void v3BundleLoaderReportsStartsResetsRemovesAndAddsShortcuts() throws Exception {
        MainActivity activity = openApp();
        AppLoaderModule loader = manager(activity).getCurrentReactContext().getNativeModule(AppLoaderModule.class);
        // The same id names the bundle folder and the app's storage database.
        String id = AppInfo.generateAppInfoId(appUrl());
        Result result = new Result();

        loader.getCurrentAppInfo(result);
        assertEquals(appUrl(), ((ReadableMap) result.value).getString("url"));
        loader.getInstalledAppInfos(result);
        assertEquals(id, ((ReadableArray) result.value).getMap(0).getString("id"));
        loader.getCurrentAppSSLInfo(result);
        assertTrue(((ReadableMap) result.value).getBoolean("online"));
        assertFalse(((ReadableMap) result.value).getBoolean("ssl"));
        loader.getHostSSLInfo("https://127.0.0.1:1/none", result);
        assertTrue(((ReadableMap) result.value).getBoolean("ssl"));
        assertFalse(((ReadableMap) result.value).getBoolean("online"));

        loader.startApp("https://other.test/app", result);
        // startApp opens the given URL by starting an activity with the appUrl extra.
        assertEquals("https://other.test/app", shadowOf(activity).getNextStartedActivity().getStringExtra("appUrl"));

        loader.addShortcut(id, result);
        // The first broadcast is the legacy INSTALL_SHORTCUT intent; the name "app" is the name
        // field of the served metadata.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcast.getAction());
        assertEquals("app", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LauncherActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(appUrl(), shortcut.getStringExtra("appUrl"));
        // After the broadcast the loader also starts a home-screen intent.
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        ActivityManager.AppTask task = runningTask();
        AsyncStorage.set(app, id, "key", "value");
        // resetApp clears the app's stored data and ends its task, but the assertion two lines on
        // shows the bundle file is kept.
        loader.resetApp(id, result);
        assertNull(AsyncStorage.get(app, id, "key"));
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        assertTrue(new File(app.getFilesDir(), "bundles/" + id + "/android.bundle.js").exists());

        task = runningTask();
        AsyncStorage.set(app, id, "key", "value");
        // Cleared so the next assertion reflects only removeApp, not an earlier call.
        result.error = null;
        loader.removeApp(id, result);
        assertNull(result.error);
        assertFalse(new File(app.getFilesDir(), "bundles/" + id).exists());
        assertTrue(AppInfoRepository.getAll(app.getFilesDir().getAbsolutePath()).isEmpty());
        assertNull(AsyncStorage.get(app, id, "key"));
        assertTrue(shadowOf(task).isFinishedAndRemoved());

        // Once the app is removed, removing it again rejects with NullPointerException rather than
        // throwing.
        loader.removeApp(id, result);
        assertTrue(result.error instanceof NullPointerException);

        // With no activity attached, the calls reject instead of throwing.
        manager(activity).onHostDestroy(activity);
        // A fresh Result each time keeps an earlier value or error from satisfying the assertion.
        loader.getCurrentAppSSLInfo(result = new Result());
        assertTrue(result.error instanceof NullPointerException);
        loader.startApp(appUrl(), result = new Result());
        assertTrue(result.error instanceof NullPointerException);
    }

    @Test
    public void v2BundleLoaderReportsAndRemoves() throws Exception {
        // Metadata with appLoaderVersion "2" starts the app on the abi25 runtime, so its manager
        // and module classes come from the abi25_0_0 package.
        loaderVersion = "2";
        MainActivity activity = openApp();
        abi25_0_0.com.facebook.react.ReactInstanceManager manager = ((abi25_0_0.com.facebook.react.ReactRootView) rootView(activity)).getReactInstanceManager();
        com.elvonex.apploader.v2.versionedreact.modules.apploader.AppLoaderModule loader =
                manager.getCurrentReactContext().getNativeModule(com.elvonex.apploader.v2.versionedreact.modules.apploader.AppLoaderModule.class);
        String id = AppInfo.generateAppInfoId(appUrl());
        Result result = new Result();

        loader.getCurrentAppInfo(result);
        assertEquals("1", ((abi25_0_0.com.facebook.react.bridge.ReadableMap) result.value).getString("version"));
        loader.getInstalledAppInfos(result);
        assertEquals(appUrl(), ((abi25_0_0.com.facebook.react.bridge.ReadableArray) result.value).getMap(0).getString("url"));
        loader.addShortcut(id, result);
        assertEquals(appUrl(), ((Intent) shadowOf(app).getBroadcastIntents().get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getStringExtra("appUrl"));

        ActivityManager.AppTask task = runningTask();
        loader.removeApp(id, result);
        assertFalse(new File(app.getFilesDir(), "bundles/" + id).exists());
        assertTrue(AppInfoRepository.getAll(app.getFilesDir().getAbsolutePath()).isEmpty());
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        // Adding a shortcut for the removed id rejects with NullPointerException.
        loader.addShortcut(id, result);
        assertTrue(result.error instanceof NullPointerException);

        manager.onHostDestroy(activity);
        loader.getCurrentAppSSLInfo(result = new Result());
        assertTrue(result.error instanceof NullPointerException);
        loader.startApp(appUrl(), result = new Result());
        assertTrue(result.error instanceof NullPointerException);
    }
}
