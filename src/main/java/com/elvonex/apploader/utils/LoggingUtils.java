/*
 * Static logging front end that prefixes every message with "[AppLoader]" and forwards it to a
 * replaceable ILogger, which is logcat by default.
 */
package com.elvonex.apploader.utils;

public class LoggingUtils {

    private static ILogger sLogger = new LogcatLogger();

    private LoggingUtils() {
    }

    /**
     * Replaces the sink for all later calls.
     */
    public static void setLogger(ILogger logger) {
        LoggingUtils.sLogger = logger;
    }

    public static void log(String msg) {
        sLogger.debug("[AppLoader] " + msg);
    }

    public static void error(Exception e) {
        sLogger.error("[AppLoader] " + e.getMessage(), e);
    }

    public interface ILogger {

        void debug(String msg);

        void error(String msg, Exception e);
    }

}
