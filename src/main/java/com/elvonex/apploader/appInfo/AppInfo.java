/*
 * Record of one installed or fetched app: its URL, display names, date, version string and the
 * loader version it needs. Setters return the same object so calls can be chained. The id is not
 * stored; it is derived from the URL on each call.
 */
package com.elvonex.apploader.appInfo;

import java.util.UUID;

public class AppInfo {
    private String url;
    private String name;
    private String date;
    private String version;
    private String title;
    private AppLoaderVersion appLoaderVersion;

    public String getUrl() {
        return url;
    }

    public AppInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getName() {
        return name;
    }

    public AppInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getDate() {
        return date;
    }

    public AppInfo setDate(String date) {
        this.date = date;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public AppInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AppInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppLoaderVersion getAppLoaderVersion() {
        return appLoaderVersion;
    }

    public AppInfo setAppLoaderVersion(AppLoaderVersion appLoaderVersion) {
        this.appLoaderVersion = appLoaderVersion;
        return this;
    }

    public String getId() {
        return AppInfo.generateAppInfoId(getUrl());
    }

    @Override
    public String toString() {
        return "AppInfo " + getName() + "(v" + getVersion() + ") on date " + getDate();
    }

    /**
     * Builds a name-based (MD5, type 3) UUID from the URL bytes in the default charset. The same
     * URL always yields the same id, and a null URL yields null.
     */
    public static String generateAppInfoId(String appUrl) {
        if (appUrl == null) {
            return null;
        }

        return UUID.nameUUIDFromBytes(appUrl.getBytes()).toString();
    }
}
