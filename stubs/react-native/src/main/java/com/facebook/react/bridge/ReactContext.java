// Stand-in for React Native (runs no JavaScript): only what the app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Holds the current activity and the native modules registered by name.
 */
public class ReactContext extends ContextWrapper {
    /**
     * React Native keeps native modules in its catalyst instance, not in the context, but this
     * stub keeps them here, by name, in the order they were registered.
     */
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    @Nullable
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void setCurrentActivity(@Nullable Activity activity) {
        mCurrentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void registerNativeModule(NativeModule module) {
        NativeModule existing = mNativeModules.get(module.getName());
        if (existing != null && !module.canOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                    + " tried to override " + existing.getClass().getSimpleName() + " for module name "
                    + module.getName() + ". If this was your intention, return true from canOverrideExistingModule()");
        }
        mNativeModules.put(module.getName(), module);
    }

    @Nullable
    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mNativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }
}
