/*
 * Registers AppLoaderModule as this package's only native module and no view managers;
 * VersionedReactContext adds the package to each React instance.
 */
package com.elvonex.apploader.v2.versionedreact.modules.apploader;

import abi25_0_0.com.facebook.react.ReactPackage;
import abi25_0_0.com.facebook.react.bridge.NativeModule;
import abi25_0_0.com.facebook.react.bridge.ReactApplicationContext;
import abi25_0_0.com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppLoaderPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // Creates a new module bound to the given context on each call.
        return Arrays.<NativeModule>asList(new AppLoaderModule(context));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        return Collections.<ViewManager>emptyList();
    }
}
