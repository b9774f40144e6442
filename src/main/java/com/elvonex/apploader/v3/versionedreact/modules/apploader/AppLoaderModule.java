/*
 * Exposes app-loader operations to JavaScript under the module name "BundleLoader". These cover
 * reading the current or installed app records, checking a host's TLS certificate state, and
 * launching, removing, resetting or creating a shortcut for an app. Each method resolves its
 * Promise on success, or logs the caught exception and rejects with it. Current-app calls require
 * the current activity to be MainActivity. Installed-app calls read records from the app's files
 * directory, and mapAppInfo turns each record into a JS map.
 */
package com.elvonex.apploader.v3.versionedreact.modules.apploader;

import com.elvonex.appcentre.MainActivity;
import com.elvonex.apploader.AppLauncher;
import com.elvonex.apploader.AppLoader;
import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.utils.ApiUtils;
import com.elvonex.apploader.utils.HostSSLInfo;
import com.elvonex.apploader.utils.HostSSLInfoRetriever;
import com.elvonex.apploader.utils.LoggingUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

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
            // If there is no current activity, this throws NullPointerException. A
            // non-MainActivity host throws ClassCastException. Both cases are caught below and
            // reject the promise.
            AppInfo app = ((MainActivity)getCurrentActivity()).getCurrentAppInfo();

            // A missing record is rejected with a message rather than resolved as null.
            if (app == null) {
                promise.reject(new Exception("app info is null"));
                return;
            }

            LoggingUtils.log("Requesting current app info " + app.getName());

            promise.resolve(mapAppInfo(app));
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getHostSSLInfo(String url, Promise promise) {
        try {
            // The connectivity flag is derived from the current activity and passed to fetch along
            // with the url.
            HostSSLInfo info = HostSSLInfoRetriever.fetch(url, ApiUtils.isConnectedToNetwork(getCurrentActivity()));

            WritableMap res = Arguments.createMap();
            res.putString("url", info.getUrl());
            res.putBoolean("online", info.isOnline());
            res.putBoolean("ssl", info.isSSL());
            res.putBoolean("trustedRoot", info.hasTrustedRoot());
            // getTime() gives milliseconds since the epoch as a long, stored here as a double. A
            // missing expiry date is sent as 0.
            res.putDouble("validTillUnixTime", info.getValidTill() != null ? info.getValidTill().getTime() : 0);
            res.putString("errorMessage", info.getErrorMessage());
            promise.resolve(res);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getCurrentAppSSLInfo(Promise promise) {
        try {
            AppInfo app = ((MainActivity)getCurrentActivity()).getCurrentAppInfo();

            if (app == null) {
                promise.reject(new Exception("app info is null"));
                return;
            }

            // getHostSSLInfo settles the promise and catches its own errors, so this catch only
            // covers the activity and record lookup.
            getHostSSLInfo(app.getUrl(), promise);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getInstalledAppInfos(Promise promise) {
        try {
            // Records come from the files directory, and their order is kept in the array.
            promise.resolve(mapAppInfoArray(AppInfoRepository.getAll(getAppDirPath())));
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void startApp(String appUrl, Promise promise) {
        try {
            // The promise resolves as soon as the launch is triggered, not once the app has
            // started.
            AppLauncher.triggerNewAppIntent(getCurrentActivity(), appUrl);
            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void removeApp(String id, Promise promise) {
        try {
            LoggingUtils.log("removing bundle with id " + id);

            AppLoader.removeApp(getCurrentActivity(), id);

            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void resetApp(String id, Promise promise) {
        try {
            LoggingUtils.log("Resetting bundle with id " + id);

            AppLoader.resetApp(getCurrentActivity(), id);

            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    @ReactMethod
    public void addShortcut(String id, Promise promise) {
        try {
            // The id is resolved to a stored record in the files directory before the shortcut is
            // created.
            AppLoader.addAppShortcut(getCurrentActivity(), AppInfoRepository.findInfo(getAppDirPath(), id));

            promise.resolve(null);
        } catch (Exception e) {
            LoggingUtils.error(e);
            promise.reject(e);
        }
    }

    private WritableArray mapAppInfoArray(List<AppInfo> appInfos) {
        WritableArray res = Arguments.createArray();
        for(AppInfo app: appInfos) {
            res.pushMap(mapAppInfo(app));
        }
        return res;
    }

    private WritableMap mapAppInfo(AppInfo app) {
        WritableMap res = Arguments.createMap();
        res.putString("id", app.getId());
        res.putString("version", app.getVersion());
        res.putString("date", app.getDate());
        res.putString("name", app.getName());
        res.putString("url", app.getUrl());
        res.putString("title", app.getTitle());
        return res;
    }

    /**
     * This absolute path is the base directory that AppInfoRepository reads app records from.
     */
    private String getAppDirPath() {
        return getReactApplicationContext().getFilesDir().getAbsolutePath();
    }
}
