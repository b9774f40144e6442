/*
 * Chooses which React runtime wraps an app, based on the loader version in its record. It also
 * decides whether that runtime may ignore certificate errors, based on the host's SSL info.
 */
package com.elvonex.apploader;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppLoaderVersion;
import com.elvonex.apploader.utils.HostSSLInfo;
import com.elvonex.apploader.v2.versionedreact.VersionedReactContext;

public class VersionedReactResolver {
    public static IVersionReact createVersionedContext(
            @Nullable AppInfo appInfo,
            @Nullable HostSSLInfo hostSSLInfo,
            String appId,
            boolean isDev,
            String bundlePath,
            Activity activity
    ) throws Exception {
        // SSL errors are allowed only when SSL info is present, the host uses SSL and its root is
        // not trusted. A null info or a non-SSL host gives false.
        boolean allowSslErrors;
        if (hostSSLInfo == null || !hostSSLInfo.isSSL() || hostSSLInfo.hasTrustedRoot()) {
            allowSslErrors = false;
        } else {
            allowSslErrors = true;
        }

        // Without local app info, use the latest version
        AppLoaderVersion useVersion = AppLoaderVersion.V3;
        if (appInfo != null) {
            useVersion = appInfo.getAppLoaderVersion();
            if (useVersion == null) {
                useVersion = AppLoaderVersion.V1;
            }
        }

        switch (useVersion) {
            case V1:
                throw new Exception("Version 1 is not supported anymore, please contact you're IT department to resolve this.");
            case V2:
                return new VersionedReactContext(appId, bundlePath, activity, allowSslErrors);
            default:
                return new com.elvonex.apploader.v3.versionedreact.VersionedReactContext(appId, isDev, bundlePath, activity, allowSslErrors);
        }
    }
}
