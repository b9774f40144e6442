/*
 * Joins URL or path segments with single slashes.
 */
package com.elvonex.apploader.utils;

public class PathUtils {

    private static final String regexSlashStartEnd = "^[/\\\\]+|[/\\\\]+$";
    private static final String regexSlashEnd = "[/\\\\]+$";

    private PathUtils() {}
    
    public static String join(String... arr) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            String it = arr[i];
            if (i == 0) {
                // Remove slash at the end
                sb.append(it.replaceAll(regexSlashEnd, ""));
            } else {
                sb.append(it.replaceAll(regexSlashStartEnd, ""));
            }
            // Append slash in between
            if (i < arr.length - 1) {
                sb.append("/");
            }
        }
        return sb.toString();
    }

}
