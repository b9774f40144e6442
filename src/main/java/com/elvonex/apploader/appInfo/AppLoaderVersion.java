/*
 * Loader versions, read and written by Gson as the strings 1, 2 and 3.
 */
package com.elvonex.apploader.appInfo;

import com.google.gson.annotations.SerializedName;

public enum AppLoaderVersion {
    @SerializedName("1")
    V1,

    @SerializedName("2")
    V2,

    @SerializedName("3")
    V3
}
