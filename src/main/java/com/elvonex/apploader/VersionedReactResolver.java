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
            String appCentreUrl,
            boolean online,
            String filesDir,
            Activity activity
    ) throws Exception {
        boolean allowExternalFallback;
        if (hostSSLInfo == null || !hostSSLInfo.isSSL() || hostSSLInfo.hasTrustedRoot()) {
            allowExternalFallback = false;
        } else {
            allowExternalFallback = true;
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
                return new VersionedReactContext(appCentreUrl, filesDir, activity, allowExternalFallback);
            default:
                return new com.elvonex.apploader.v3.versionedreact.VersionedReactContext(appCentreUrl, online, filesDir, activity, allowExternalFallback);
        }
    }
}
