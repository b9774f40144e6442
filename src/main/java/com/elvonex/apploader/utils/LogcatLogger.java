/*
 * Default ILogger that writes debug and error messages to Android logcat under the "ReactNative"
 * tag.
 */
package com.elvonex.apploader.utils;

import android.util.Log;

class LogcatLogger implements LoggingUtils.ILogger {

    private static final String REACT_NATIVE_LOG_TAG = "ReactNative";

    @Override
    public void debug(String msg) {
        Log.d(REACT_NATIVE_LOG_TAG, msg);
    }

    @Override
    public void error(String msg, Exception e) {
        Log.e(REACT_NATIVE_LOG_TAG, msg, e);
    }

}
