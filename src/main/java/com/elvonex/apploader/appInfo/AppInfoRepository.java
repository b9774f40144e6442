/*
 * Keeps the installed app records as one JSON array in bundles/apps.json under the files
 * directory. Every change reads the whole list, edits it in memory and writes it all back. Records
 * are matched by the id derived from their URL.
 */
package com.elvonex.apploader.appInfo;

import com.elvonex.apploader.utils.FileUtils;
import com.elvonex.apploader.utils.PathUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppInfoRepository {
    private static String getAppInfoLocation(String appFilesDir) {
        return PathUtils.join(appFilesDir, "bundles/apps.json");
    }

    /**
     * A null id returns null without reading the file.
     */
    public static AppInfo findInfo(String appFilesDir, String appId) throws Exception {
        if (appId == null) {
            return null;
        }

        return AppInfoRepository.findInfo(appId, getAll(appFilesDir));
    }

    private static AppInfo findInfo(String appId, List<AppInfo> appInfos) throws Exception {
        for (AppInfo appInfo : appInfos) {
            if (appInfo.getId().equals(appId)) {
                return appInfo;
            }
        }

        return null;
    }

    public static void setInfo(String appFilesDir, AppInfo newAppInfo) throws Exception {
        ArrayList<AppInfo> appInfos = getAll(appFilesDir);
        AppInfo existingAppInfo = findInfo(newAppInfo.getId(), appInfos);

        // Any entry with the same id is removed before the new one is appended, so an update
        // replaces the old entry rather than adding a second one.
        appInfos.remove(existingAppInfo);
        appInfos.add(newAppInfo);

        FileUtils.writeJson(getAppInfoLocation(appFilesDir), appInfos.toArray());
    }

    public static void remove(String appFilesDir, String appId) throws Exception {
        ArrayList<AppInfo> appInfos = getAll(appFilesDir);
        AppInfo removeAppInfo = findInfo(appId, appInfos);

        appInfos.remove(removeAppInfo);

        FileUtils.writeJson(getAppInfoLocation(appFilesDir), appInfos.toArray());
    }

    public static ArrayList<AppInfo> getAll(String appFilesDir) throws Exception {
        AppInfo[] appInfoArray = FileUtils.readJson(getAppInfoLocation(appFilesDir), AppInfo[].class);
        // The array is copied into an ArrayList because Arrays.asList is fixed-size and callers
        // add and remove entries. A null read gives an empty list.
        return appInfoArray != null ? new ArrayList<>(Arrays.asList(appInfoArray)) : new ArrayList<>();
    }
}
