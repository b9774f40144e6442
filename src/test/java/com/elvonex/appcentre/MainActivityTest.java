/*
 * Runs MainActivity through its main paths against the test server. These are: the built-in app
 * centre bundle, the plain-http warning followed by download and start, and the
 * untrusted-certificate warning. Also covered are a v2 app on the abi25 runtime, updates that
 * download only a new version and clear old data, the error view with retry, an unreachable host,
 * offline starts from stored bundles, and the notification that leads back to the app centre.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.appInfo.AppLoaderVersion;
import com.elvonex.apploader.utils.FileUtils;
import com.elvonex.apploader.v3.versionedreact.modules.apploader.AppLoaderModule;
import com.elvonex.apploader.v3.versionedreact.modules.appstorage.AppAsyncStorageModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class MainActivityTest extends AppCentreTestBase {

    private String filesDir() {
        return app.getFilesDir().getAbsolutePath();
    }

    /**
     * Where the downloaded bundle lands: bundles/<id>/android.bundle.js under filesDir, with the
     * id derived from appUrl.
     */
    private File bundleFile() {
        return new File(filesDir(), "bundles/" + AppInfo.generateAppInfoId(appUrl()) + "/android.bundle.js");
    }

    @Test
    public void appCentreStartsOnCurrentRuntimeWithBuiltInBundle() throws Exception {
        // A null URL opens the app centre, which needs no server.
        MainActivity activity = launch(null).get();
        waitFor(() -> rootView(activity) != null);

        ReactRootView root = (ReactRootView) rootView(activity);
        ReactInstanceManager manager = root.getReactInstanceManager();
        assertEquals("mobileAppContainer", root.getJSModuleName());
        // The app centre runs the bundle built into the assets rather than a downloaded file.
        assertEquals("assets://index.android.bundle", manager.getJSBundleFile());
        assertNotNull(manager.getCurrentReactContext().getNativeModule(AppLoaderModule.class));
        assertNotNull(manager.getCurrentReactContext().getNativeModule(AppAsyncStorageModule.class));
    }

    @Test
    public void plainHttpWarnsThenConfirmDownloadsStoresAndStartsTheApp() throws Exception {
        MainActivity activity = launch(appUrl()).get();
        waitFor(() -> activity.findViewById(R.id.ssl_warning_confirm) != null);
        // Plain http shows the warning first, with the URL as its description.
        assertTrue(text(activity, R.id.ssl_warning_message_text).endsWith("No HTTPS detected"));
        assertEquals(appUrl(), text(activity, R.id.ssl_warning_description_text));

        activity.findViewById(R.id.ssl_warning_confirm).performClick();
        waitFor(() -> rootView(activity) != null);
        assertEquals(bundleFile().getAbsolutePath(), manager(activity).getJSBundleFile());
        // The stored text matches what bundleZip serves for version "1".
        assertEquals("// version 1", new String(java.nio.file.Files.readAllBytes(bundleFile().toPath())));
        assertEquals(appUrl(), AppInfoRepository.getAll(filesDir()).get(0).getUrl());
        assertEquals("1", activity.getCurrentAppInfo().getVersion());
    }

    @Test
    public void untrustedCertificateShowsItsOwnWarning() throws Exception {
        // Self-signed TLS gets a different warning message from plain http.
        useSelfSignedHttps();
        MainActivity activity = launch(appUrl()).get();
        waitFor(() -> activity.findViewById(R.id.ssl_warning_confirm) != null);
        assertTrue(text(activity, R.id.ssl_warning_message_text).endsWith("untrusted root certificate"));
    }

    @Test
    public void v2AppStartsOnTheAbi25Runtime() throws Exception {
        // appLoaderVersion "2" starts the same stored bundle on the abi25 root view.
        loaderVersion = "2";
        MainActivity activity = openApp();
        abi25_0_0.com.facebook.react.ReactRootView root = (abi25_0_0.com.facebook.react.ReactRootView) rootView(activity);
        assertEquals("mobileAppContainer", root.getJSModuleName());
        assertEquals(bundleFile().getAbsolutePath(), root.getReactInstanceManager().getJSBundleFile());
    }

    @Test
    public void updateDownloadsOnlyANewVersionAndClearsTheOldVersionsData() throws Exception {
        openApp().finish();
        String id = AppInfo.generateAppInfoId(appUrl());
        FileUtils.writeStringTo(new File(filesDir(), "kept"), "");
        // Stores data under the app's id so the update steps can check whether it survives.
        AsyncStorage.set(app, id, "key", "old");

        openApp();
        // Reopening with an unchanged version does not download again, and the stored data stays.
        assertEquals(1, bundleRequests);
        assertEquals("old", AsyncStorage.get(app, id, "key"));

        // A new version triggers a second download. It replaces the bundle, keeps a single
        // repository entry and clears the old data.
        version = "2";
        MainActivity activity = openApp();
        assertEquals(2, bundleRequests);
        assertEquals("2", activity.getCurrentAppInfo().getVersion());
        assertEquals("// version 2", new String(java.nio.file.Files.readAllBytes(bundleFile().toPath())));
        assertEquals(1, AppInfoRepository.getAll(filesDir()).size());
        assertNull(AsyncStorage.get(app, id, "key"));
    }

    @Test
    public void errorsShowTheErrorViewAndRetryRunsTheUpdateAgain() throws Exception {
        // A non-JSON metadata body makes the loader show the invalid-URL error.
        metadata = "<html>not found</html>";
        MainActivity activity = launchAndConfirm(appUrl());
        waitFor(() -> activity.findViewById(R.id.error_view_retry) != null);
        assertTrue(text(activity, R.id.error_view_message).startsWith("The URL seems to be invalid"));

        metadata = null;
        // Valid metadata with loader version "1" leads to the unsupported-version error on retry.
        loaderVersion = "1";
        activity.findViewById(R.id.error_view_retry).performClick();
        // Also requiring the loading view to be gone makes the wait end only after the retry has
        // finished and an error view is showing again.
        waitFor(() -> activity.findViewById(R.id.error_view_retry) != null && activity.findViewById(R.id.loading_view_root) == null);
        assertTrue(text(activity, R.id.error_view_message).startsWith("Version 1 is not supported anymore"));

        version = "2";
        // With a supported loader version, the third attempt starts the app.
        loaderVersion = "3";
        activity.findViewById(R.id.error_view_retry).performClick();
        waitFor(() -> rootView(activity) != null);
    }

    @Test
    public void unreachableHostEndsOnTheErrorView() throws Exception {
        // Taken while the server runs; after shutdown nothing listens on that port, so the
        // connection fails.
        String url = appUrl();
        server.shutdown();
        MainActivity activity = launchAndConfirm(url);
        waitFor(() -> activity.findViewById(R.id.error_view_retry) != null);
        assertTrue(text(activity, R.id.error_view_message).startsWith("Failed to connect"));
    }

    @Test
    public void offlineStartsTheStoredBundleWithAWarningOnlyForPlainHttp() throws Exception {
        // A null active network makes the activity treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String secure = "https://apps.test/secure";
        String plain = "http://apps.test/plain";
        for (String url : new String[]{secure, plain}) {
            // Stores two V3 apps, one https and one http, each with version "1" and a placeholder
            // bundle.
            AppInfo info = new AppInfo().setUrl(url).setVersion("1").setAppLoaderVersion(AppLoaderVersion.V3);
            FileUtils.writeStringTo(new File(filesDir(), "bundles/" + info.getId() + "/android.bundle.js"), "//");
            AppInfoRepository.setInfo(filesDir(), info);
        }

        MainActivity secureApp = launch(secure).get();
        // Offline, the https app starts from its stored bundle without a warning.
        waitFor(() -> rootView(secureApp) != null);

        MainActivity plainApp = launch(plain).get();
        // The http app still shows the plain-http warning offline and starts only after
        // confirmation.
        waitFor(() -> plainApp.findViewById(R.id.ssl_warning_confirm) != null);
        assertTrue(text(plainApp, R.id.ssl_warning_message_text).endsWith("No HTTPS detected"));
        plainApp.findViewById(R.id.ssl_warning_confirm).performClick();
        waitFor(() -> rootView(plainApp) != null);

        // A URL with nothing stored has no bundle to fall back on, so it ends on the error view.
        MainActivity unknownApp = launch("https://apps.test/unknown").get();
        waitFor(() -> unknownApp.findViewById(R.id.error_view_retry) != null);
        assertTrue(text(unknownApp, R.id.error_view_message).startsWith("No local bundle app found"));
    }

    @Test
    public void notificationLeadsBackToTheAppCentreWhileAnAppIsInFront() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        launch(null);
        // The app centre itself posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        ActivityController<MainActivity> controller = launch(appUrl());
        // An app launched in front posts notification 1, whose tap intent opens LauncherActivity
        // with the app centre URL.
        Notification notification = shadowOf(notifications).getNotification(1);
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("elvonex://app-centre", back.getStringExtra("appUrl"));

        // Pausing the activity removes the notification.
        controller.pause();
        assertFalse(shadowOf(notifications).size() > 0);
    }
}
