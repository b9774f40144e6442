/*
 * Common interface for each React runtime version: it creates and starts the root view, forwards
 * host lifecycle events and back presses, and shows developer options.
 */
package com.elvonex.apploader;

import android.app.Activity;
import android.view.View;

public interface IVersionReact {
    View createReactRootView(Activity activity);
    void startReactApp(View rootView, String mainComponentName);

    void showDevOptionsDialog();
    void onBackPressed();
    void onHostPause(Activity activity);
    void onHostResume(Activity activity, IDefaultBackHandler callback);
    void onHostDestroy(Activity activity);
}
