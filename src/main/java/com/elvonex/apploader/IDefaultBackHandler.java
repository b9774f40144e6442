/*
 * Callback that lets a React context fall back to the activity's default back handling.
 */
package com.elvonex.apploader;

public interface IDefaultBackHandler {
    void invokeDefaultOnBackPressed();
}
