// Stand-in for the vector icons React Native plug-in package on the abi25_0_0 runtime. Icon fonts need React Native's renderer.
// It adds no native module and no view manager.
package com.elvonex.apploader.v2.versionedreact.modules.vectoricons;

import abi25_0_0.com.facebook.react.ReactPackage;
import abi25_0_0.com.facebook.react.bridge.NativeModule;
import abi25_0_0.com.facebook.react.bridge.ReactApplicationContext;
import abi25_0_0.com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class VectorIconsPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
