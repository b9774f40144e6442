// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * React Native's default modules, of which the stand-in has these three.
 */
public class MainReactPackage implements ReactPackage {

    /**
     * Lists only three modules and the package has no view managers, unlike React Native's
     * MainReactPackage, which supplies many of both.
     */
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        return Arrays.asList(
                ModuleSpec.nativeModuleSpec(AsyncStorageModule.class, () -> new AsyncStorageModule(context)),
                ModuleSpec.nativeModuleSpec(FrescoModule.class, () -> new FrescoModule(context)),
                ModuleSpec.nativeModuleSpec(NetworkingModule.class, () -> new NetworkingModule(context)));
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ModuleSpec spec : getNativeModules(reactContext)) {
            modules.add(spec.getProvider().get());
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
