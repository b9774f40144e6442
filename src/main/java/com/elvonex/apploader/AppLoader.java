/*
 * Manages downloaded app bundles under the files directory. It picks the JavaScript bundle path to
 * run, and it downloads and installs a new bundle when the server reports a different version. It
 * also resets or removes an installed app, and adds a home-screen shortcut. Each app is keyed by
 * an id derived from its URL: AppInfoRepository keeps the installed records, AppAsyncStorageUtils
 * holds each app's stored data, and AppLauncher finds the running task to close.
 */
package com.elvonex.apploader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;

import com.elvonex.appcentre.LauncherActivity;
import com.elvonex.appcentre.R;
import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.appInfo.AppInfoRetriever;
import com.elvonex.apploader.utils.ApiUtils;
import com.elvonex.apploader.utils.FileUtils;
import com.elvonex.apploader.utils.LoggingUtils;
import com.elvonex.apploader.utils.PathUtils;
import com.elvonex.apploader.v2.versionedreact.modules.appstorage.AppAsyncStorageUtils;

import java.io.File;
import java.io.IOException;

public class AppLoader {
    private static final String BINARY_JS_BUNDLE = "assets://index.android.bundle";
    private static final String BUNDLE_JS_NAME = "android.bundle.js";

    public static final String INTENT_EXTRA_APP_URL = "appUrl";
    public static final String INTENT_EXTRA_APP_URL_APP_CENTRE = "elvonex://app-centre";

    private static final String BUNDLES_DIR = "bundles";
    private static final String BUNDLE_ZIP_PATH = BUNDLES_DIR + "/bundle.zip";
    private static final String BUNDLE_UNZIP_DIR = BUNDLES_DIR + "/unzip";

    private static final String API_GET_BUNDLE = "bundle";

    /**
     * With no record, the bundle packed in the APK assets is used. Otherwise the path joins the
     * files dir, bundles, the app id and android.bundle.js, which is the directory
     * updateAppIfRequired installs into.
     */
    public static String getBundleUrl(String appFilesDir, @Nullable AppInfo appInfo) {
        String url;

        // Return binary if app is not downloaded
        if (appInfo == null) {
            url = BINARY_JS_BUNDLE;
        } else {
            url = PathUtils.join(appFilesDir, BUNDLES_DIR, appInfo.getId(), BUNDLE_JS_NAME);
        }

        LoggingUtils.log("Returning bundle url " + url);
        return url;
    }

    private static String getBundleDirPath(String appFilesDir, String appId) {
        return PathUtils.join(appFilesDir, BUNDLES_DIR, appId);
    }

    /**
     * Offline, a missing local record throws and an existing one is kept unchanged. Online, a
     * failed metadata fetch is rethrown only when nothing is installed. An equal version string
     * means no download is made.
     */
    public static void updateAppIfRequired(@Nullable AppInfo localAppInfo, String appUrl, boolean isOnline, String filesDir, Context context) throws Exception {
        if (!isOnline) {
            if (localAppInfo == null) {
                throw new Exception("No local bundle app found and device is offline. \nPlease connect to the internet.");
            } else {
                return;
            }
        }

        AppInfo remoteInfo;
        try {
            remoteInfo = AppInfoRetriever.fetchLatestAppInfo(appUrl);
        } catch (IOException e) {
            // If there is no local bundle information, let the caller handle the error
            if (localAppInfo == null) {
                throw e;
            }

            return;
        }

        // Any differing string triggers a download, not only a higher one. For example, local 1.3
        // and remote 1.2 still go on to fetch.
        if (localAppInfo != null && localAppInfo.getVersion().equals(remoteInfo.getVersion())) {
            return;
        }

        LoggingUtils.log("App update required... fetching.");

        // The zip goes to bundles/bundle.zip and is unpacked to bundles/unzip, then renamed to
        // bundles/<id>. The installed directory is deleted only after the download and the unzip
        // have both succeeded.
        File bundleZipFile = new File(PathUtils.join(filesDir, BUNDLE_ZIP_PATH));
        File bundleUnzipDir = new File(PathUtils.join(filesDir, BUNDLE_UNZIP_DIR));
        File localBundleDir = new File(getBundleDirPath(filesDir, remoteInfo.getId()));

        ApiUtils.downloadFile(PathUtils.join(remoteInfo.getUrl(), API_GET_BUNDLE), bundleZipFile.getAbsolutePath());
        FileUtils.unzip(bundleZipFile, bundleUnzipDir);

        // Delete any existing bundle with the same name so we can rename below
        FileUtils.deleteDirRecursive(localBundleDir);
        FileUtils.rename(bundleUnzipDir, localBundleDir);
        FileUtils.deleteDirRecursive(bundleUnzipDir);

        // If there is an existing bundle, delete its stored data
        if (localAppInfo != null) {
            // Stored data is cleared only when a previous version was installed, so it does not
            // carry over to the new bundle.
            AppAsyncStorageUtils.clearDb(context, localAppInfo.getId());
        }

        // The record is written last. If any earlier step throws, the stored version stays the old
        // one, and the next call tries the update again.
        AppInfoRepository.setInfo(filesDir, remoteInfo);
    }

    /**
     * Clears the app's stored data and closes its running MainActivity task, but keeps the bundle
     * files and the record. The record is read only to get the URL that the task is matched by.
     */
    public static void resetApp(Activity activity, String appId) throws Exception {
        String filesDir = activity.getFilesDir().getAbsolutePath();
        AppInfo appInfo = AppInfoRepository.findInfo(filesDir, appId);

        AppAsyncStorageUtils.clearDb(activity, appId);

        @SuppressWarnings("ConstantConditions")
        ActivityManager.AppTask existingTask = AppLauncher.findExistingMainTask(activity, appInfo.getUrl());

        // Kill the currently running app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && existingTask != null) {
            existingTask.finishAndRemoveTask();
        }
    }

    public static void removeApp(Activity activity, String appId) throws Exception {
        String filesDir = activity.getFilesDir().getAbsolutePath();
        // The record is read here, before it is removed at the end, because its URL is needed to
        // find the running task.
        AppInfo appInfo = AppInfoRepository.findInfo(filesDir, appId);

        // Remove all files related to app
        FileUtils.deleteDirRecursive(new File(getBundleDirPath(filesDir, appId)));

        // Remove the database
        AppAsyncStorageUtils.clearDb(activity, appId);

        @SuppressWarnings("ConstantConditions")
        ActivityManager.AppTask existingTask = AppLauncher.findExistingMainTask(activity, appInfo.getUrl());

        // Kill the currently running app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && existingTask != null) {
            existingTask.finishAndRemoveTask();
        }

        AppInfoRepository.remove(filesDir, appId);
    }

    /**
     * Broadcasts the launcher install-shortcut action for a LauncherActivity intent carrying the
     * app URL, named after the app and using the application icon. It then starts the home screen
     * so the new shortcut is in view.
     */
    @SuppressWarnings({ "ResultOfMethodCallIgnored", "ConstantConditions" })
    public static void addAppShortcut(Activity activity, AppInfo appInfo) {
        LoggingUtils.log("Adding an app shortcut for " + appInfo.getName());

        final Intent shortcutIntent = new Intent(activity, LauncherActivity.class);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        shortcutIntent.putExtra(AppLoader.INTENT_EXTRA_APP_URL, appInfo.getUrl());

        final Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appInfo.getName());

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        activity.sendBroadcast(addIntent);

        // Go to the home screen
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
