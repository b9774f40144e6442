/*
 * Wraps one ReactInstanceManager for a single loaded bundle. The constructor picks an HTTP client,
 * installs it as React's global client, builds the manager with the bundle file and four packages,
 * and starts creating the React context in the background. The other methods forward activity
 * lifecycle, back-press and dev-menu events to that manager. createReactRootView and startReactApp
 * attach a root view to the manager, and startReactApp expects a view made by createReactRootView.
 */
package com.elvonex.apploader.v3.versionedreact;

import android.app.Activity;
import android.view.View;

import com.elvonex.apploader.IDefaultBackHandler;
import com.elvonex.apploader.IVersionReact;
import com.elvonex.apploader.OkHttpClientFactory;
import com.elvonex.apploader.v3.versionedreact.modules.apploader.AppLoaderPackage;
import com.elvonex.apploader.v3.versionedreact.modules.camera.RCTCameraPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.oblador.vectoricons.VectorIconsPackage;

import okhttp3.OkHttpClient;

public class VersionedReactContext implements IVersionReact {

    private final ReactInstanceManager mReactInstanceManager;

    public VersionedReactContext(String appId, boolean isDev, String bundlePath, Activity activity, boolean allowSslErrors) throws Exception {

        // The same client instance is installed globally and also given to
        // AppCentreMainReactPackage, so both the provider path and the injected networking module
        // use it.
        OkHttpClient okHttpClient = allowSslErrors ? OkHttpClientFactory.getAllowSelfSignedCertClient() : OkHttpClientFactory.getSSLAwareHttpClient();
        // This is a static call, so it changes the client for every later caller of
        // OkHttpClientProvider in the process, not only for this instance.
        OkHttpClientProvider.replaceOkHttpClient(okHttpClient);

        // The initial state is RESUMED, so the manager treats the host as already in the
        // foreground.
        ReactInstanceManagerBuilder resBuilder = ReactInstanceManager.builder()
                .setApplication(activity.getApplication())
                .setJSBundleFile(bundlePath)
                .setUseDeveloperSupport(isDev)
                .setCurrentActivity(activity)
                .setJSMainModulePath("index.android")
                .setInitialLifecycleState(LifecycleState.RESUMED);

        // This package replaces MainReactPackage, giving app-scoped storage and the chosen HTTP
        // client in place of the stock modules.
        resBuilder.addPackage(new AppCentreMainReactPackage(appId, okHttpClient));

        resBuilder.addPackage(new AppLoaderPackage());

        resBuilder.addPackage(new VectorIconsPackage());

        resBuilder.addPackage(new RCTCameraPackage());

        mReactInstanceManager = resBuilder.build();

        // Context creation is asynchronous, so the constructor returns before the JS context
        // exists.
        mReactInstanceManager.createReactContextInBackground();
    }


    @Override
    public void onHostResume(final Activity activity, final IDefaultBackHandler backHandler) {
        // Adapts the caller's IDefaultBackHandler to React's interface. React calls it when the JS
        // side does not handle a back press.
        mReactInstanceManager.onHostResume(activity, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                backHandler.invokeDefaultOnBackPressed();
            }
        });
    }

    @Override
    public void onHostPause(final Activity activity) {
        mReactInstanceManager.onHostPause(activity);
    }

    @Override
    public void onHostDestroy(final Activity activity) {
        mReactInstanceManager.onHostDestroy(activity);
    }

    @Override
    public void onBackPressed() {
        // If JS does not handle the press, React falls back to the handler registered in
        // onHostResume, so onHostResume must already have been called.
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void showDevOptionsDialog() {
        mReactInstanceManager.showDevOptionsDialog();
    }

    @Override
    public View createReactRootView(Activity currentActivity) {
        return new ReactRootView(currentActivity);
    }

    /**
     * The cast throws ClassCastException for any view that did not come from createReactRootView.
     */
    @Override
    public void startReactApp(View view, String mainComponentName) {
        ((ReactRootView)view).startReactApplication(mReactInstanceManager, mainComponentName);
    }
}
