/*
 * Owns one React instance manager for a JS bundle file and drives it through the IVersionReact
 * interface, so the host activity never touches the versioned React types. The constructor
 * configures the builder, registers the module packages, builds the manager and immediately starts
 * creating the React context in the background. The lifecycle, back-press and dev-menu calls are
 * passed straight through to the manager. startReactApp expects the View returned by
 * createReactRootView.
 */
package com.elvonex.apploader.v2.versionedreact;

import abi25_0_0.com.facebook.react.ReactInstanceManager;
import abi25_0_0.com.facebook.react.ReactInstanceManagerBuilder;
import abi25_0_0.com.facebook.react.ReactRootView;
import abi25_0_0.com.facebook.react.common.LifecycleState;
import abi25_0_0.com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.elvonex.apploader.IDefaultBackHandler;
import com.elvonex.apploader.IVersionReact;
import com.elvonex.apploader.v2.versionedreact.modules.apploader.AppLoaderPackage;
import com.elvonex.apploader.v2.versionedreact.modules.camera.RCTCameraPackage;
import com.elvonex.apploader.v2.versionedreact.modules.vectoricons.VectorIconsPackage;

public class VersionedReactContext implements IVersionReact {
    private final ReactInstanceManager mReactInstanceManager;

    public VersionedReactContext(
            @Nullable String appId,
            String bundlePath,
            Activity originatingActivity,
            boolean bypassHttpSSLCertCheck
    ) {
        // Loads from the given bundle file with developer support off, and starts the instance in
        // the RESUMED lifecycle state.
        ReactInstanceManagerBuilder reactInstanceManagerBuilder = ReactInstanceManager.builder()
                .setApplication(originatingActivity.getApplication())
                .setJSBundleFile(bundlePath)
                .setUseDeveloperSupport(false)
                .setCurrentActivity(originatingActivity)
                .setJSMainModulePath("index.android")
                .setInitialLifecycleState(LifecycleState.RESUMED);
        // Replaces the stock main package's storage and networking modules; appId and the SSL flag
        // only take effect through this package.
        reactInstanceManagerBuilder.addPackage(new AppCentreMainReactPackage(appId, bypassHttpSSLCertCheck));
        reactInstanceManagerBuilder.addPackage(new AppLoaderPackage());
        reactInstanceManagerBuilder.addPackage(new VectorIconsPackage());
        reactInstanceManagerBuilder.addPackage(new RCTCameraPackage());
        mReactInstanceManager = reactInstanceManagerBuilder.build();
        mReactInstanceManager.createReactContextInBackground();
    }

    @Override
    public void onHostResume(final Activity activity, final IDefaultBackHandler defaultHardwareBackBtnHandler) {
        // Adapts the host's back handler to React's interface, so a back press that JS does not
        // consume falls through to the host's default behaviour.
        mReactInstanceManager.onHostResume(activity, new DefaultHardwareBackBtnHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                defaultHardwareBackBtnHandler.invokeDefaultOnBackPressed();
            }
        });
    }

    @Override
    public void onHostPause(Activity activity) {
        mReactInstanceManager.onHostPause(activity);
    }

    @Override
    public void onHostDestroy(Activity activity) {
        mReactInstanceManager.onHostDestroy(activity);
    }

    @Override
    public void onBackPressed() {
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void showDevOptionsDialog() {
        mReactInstanceManager.showDevOptionsDialog();
    }

    @Override
    public View createReactRootView(Activity activity) {
        return new ReactRootView(activity);
    }

    /**
     * Casts to ReactRootView, so passing any View not made by createReactRootView throws
     * ClassCastException.
     */
    @Override
    public void startReactApp(View reactRootView, String mainComponentName) {
        ((ReactRootView) reactRootView).startReactApplication(mReactInstanceManager, mainComponentName);
    }
}
