/*
 * Exposes a promise-based API to JS under the name "BundleLoader". It reads the current app's
 * info, lists installed apps stored under the files directory, launches, removes and adds
 * shortcuts for apps, and reports a host's SSL certificate status. Each method wraps its work in
 * try/catch, logs any failure and rejects the promise. On success the promise resolves with a map,
 * an array or null. The current-app methods require the current activity to be a MainActivity.
 * getCurrentAppSSLInfo reuses getHostSSLInfo with the stored url.
 */
package com.elvonex.apploader.v2.versionedreact.modules.apploader;

import abi25_0_0.com.facebook.react.bridge.Arguments;
import abi25_0_0.com.facebook.react.bridge.Promise;
import abi25_0_0.com.facebook.react.bridge.ReactApplicationContext;
import abi25_0_0.com.facebook.react.bridge.ReactContextBaseJavaModule;
import abi25_0_0.com.facebook.react.bridge.ReactMethod;
import abi25_0_0.com.facebook.react.bridge.WritableArray;
import abi25_0_0.com.facebook.react.bridge.WritableMap;

import com.elvonex.appcentre.MainActivity;
import com.elvonex.apploader.AppLauncher;
import com.elvonex.apploader.AppLoader;
import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.utils.ApiUtils;
import com.elvonex.apploader.utils.HostSSLInfo;
import com.elvonex.apploader.utils.HostSSLInfoRetriever;
import com.elvonex.apploader.utils.LoggingUtils;

import java.util.List;

public class AppLoaderModule extends ReactContextBaseJavaModule {

    public AppLoaderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BundleLoader";
    }

    @ReactMethod
    public void getCurrentAppInfo(Promise promise) {
        try {
            // With no current activity, or one that is not a MainActivity, this throws; the catch
            // below turns that into a rejection.
            AppInfo currentAppInfo = ((MainActivity) getCurrentActivity()).getCurrentAppInfo();
            if (currentAppInfo == null) {
                promise.reject(new Exception("app info is null"));
                return;
            }

            LoggingUtils.log("Requesting current app info " + currentAppInfo.getName());
            promise.resolve(mapAppInfo(currentAppInfo));
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getHostSSLInfo(String url, Promise promise) {
        try {
            HostSSLInfo hostSSLInfo = HostSSLInfoRetriever.fetch(url, ApiUtils.isConnectedToNetwork(getCurrentActivity()));
            WritableMap map = Arguments.createMap();
            map.putString("url", hostSSLInfo.getUrl());
            map.putBoolean("online", hostSSLInfo.isOnline());
            map.putBoolean("ssl", hostSSLInfo.isSSL());
            map.putBoolean("trustedRoot", hostSSLInfo.hasTrustedRoot());
            // The bridge map has no long setter, so the expiry's epoch milliseconds are sent as a
            // double; a null expiry becomes 0.
            map.putDouble("validTillUnixTime", hostSSLInfo.getValidTill() != null ? hostSSLInfo.getValidTill().getTime() : 0);
            map.putString("errorMessage", hostSSLInfo.getErrorMessage());
            promise.resolve(map);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getCurrentAppSSLInfo(Promise promise) {
        try {
            AppInfo currentAppInfo = ((MainActivity) getCurrentActivity()).getCurrentAppInfo();
            if (currentAppInfo == null) {
                promise.reject(new Exception("app info is null"));
                return;
            }
            // Hands over the same promise: getHostSSLInfo resolves or rejects it and catches its
            // own exceptions, so this method must not settle it again.
            getHostSSLInfo(currentAppInfo.getUrl(), promise);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getInstalledAppInfos(Promise promise) {
        try {
            // Reads every installed app's info from the app's internal files directory.
            List<AppInfo> appInfos = AppInfoRepository.getAll(getAppDirPath());
            promise.resolve(mapAppInfoArray(appInfos));
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void startApp(String appUrl, Promise promise) {
        try {
            AppLauncher.triggerNewAppIntent(getCurrentActivity(), appUrl);
            // Resolves as soon as the launch intent is triggered, not when the app has started.
            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void removeApp(String appId, Promise promise) {
        try {
            LoggingUtils.log("removing bundle with id " + appId);
            AppLoader.removeApp(getCurrentActivity(), appId);
            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void addShortcut(String appId, Promise promise) {
        try {
            // Looks up the stored info for appId in the same directory used by
            // getInstalledAppInfos and passes it straight to AppLoader.
            AppLoader.addAppShortcut(
                    getCurrentActivity(),
                    AppInfoRepository.findInfo(getAppDirPath(), appId)
            );
            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    /**
     * Keeps the repository's order; an empty list gives an empty array.
     */
    private WritableArray mapAppInfoArray(List<AppInfo> appInfos) {
        WritableArray array = Arguments.createArray();
        for (AppInfo appInfo : appInfos) {
            array.pushMap(mapAppInfo(appInfo));
        }
        return array;
    }

    /**
     * These six keys are the shape JS sees for every app, from both getCurrentAppInfo and
     * getInstalledAppInfos.
     */
    private WritableMap mapAppInfo(AppInfo appInfo) {
        WritableMap map = Arguments.createMap();
        map.putString("id", appInfo.getId());
        map.putString("version", appInfo.getVersion());
        map.putString("date", appInfo.getDate());
        map.putString("name", appInfo.getName());
        map.putString("url", appInfo.getUrl());
        map.putString("title", appInfo.getTitle());
        return map;
    }

    /**
     * Absolute path of the internal files directory, which is the root that AppInfoRepository
     * searches.
     */
    private String getAppDirPath() {
        return getReactApplicationContext().getFilesDir().getAbsolutePath();
    }
}
