/*
 * Fetches the metadata JSON at the app URL joined with metadata, and copies its fields into a new
 * AppInfo. That AppInfo's URL, and so its id, is the URL passed in. Any error from the request
 * propagates to the caller.
 */
package com.elvonex.apploader.appInfo;

import com.elvonex.apploader.utils.ApiUtils;
import com.elvonex.apploader.utils.PathUtils;

public class AppInfoRetriever {
    private static final String API_GET_BUNDLE_METADATA = "metadata";

    public static AppInfo fetchLatestAppInfo(String url) throws Exception {
        BundleMetadataDto bundleMetadata = ApiUtils.getJson(
                PathUtils.join(url, API_GET_BUNDLE_METADATA),
                BundleMetadataDto.class
        );

        return new AppInfo()
            .setUrl(url)
            .setTitle(bundleMetadata.getTitle())
            .setName(bundleMetadata.getName())
            .setDate(bundleMetadata.getDate())
            .setVersion(bundleMetadata.getVersion())
            .setAppLoaderVersion(bundleMetadata.getAppLoaderVersion());
    }
}
