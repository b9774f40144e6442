// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

import javax.inject.Provider;

/**
 * A native module's class and the provider that creates it.
 */
public class ModuleSpec {
    private final Class<? extends NativeModule> mType;
    private final Provider<? extends NativeModule> mProvider;

    private ModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        mType = type;
        mProvider = provider;
    }

    public static ModuleSpec nativeModuleSpec(Class<? extends NativeModule> type, Provider<? extends NativeModule> provider) {
        return new ModuleSpec(type, provider);
    }

    public Class<? extends NativeModule> getType() {
        return mType;
    }

    public String getClassName() {
        return mType.getName();
    }

    public Provider<? extends NativeModule> getProvider() {
        return mProvider;
    }
}
