/*
 * Shape of the metadata JSON the server returns for an app, with fluent setters that return the
 * same object. AppInfoRetriever copies every field into an AppInfo. The appLoaderVersion field is
 * read as an AppLoaderVersion, so its JSON value is one of the strings that enum maps.
 */
package com.elvonex.apploader.appInfo;

public class BundleMetadataDto {
    private String version;
    private String name;
    private String title;
    private AppLoaderVersion appLoaderVersion;
    private String date;

    public BundleMetadataDto setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public BundleMetadataDto setAppLoaderVersion(AppLoaderVersion appLoaderVersion) {
        this.appLoaderVersion = appLoaderVersion;
        return this;
    }

    public AppLoaderVersion getAppLoaderVersion() {
        return appLoaderVersion;
    }

    public BundleMetadataDto setDate(String date) {
        this.date = date;
        return this;
    }

    public String getDate() {
        return date;
    }

    public BundleMetadataDto setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public BundleMetadataDto setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
