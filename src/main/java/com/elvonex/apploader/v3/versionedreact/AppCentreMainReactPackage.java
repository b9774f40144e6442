/*
 * Builds the native module list for a React instance. It starts from the stock shell package's
 * modules and removes the stock async storage, networking and Fresco image modules. It then adds a
 * storage module scoped to the app id and a networking module built around the OkHttpClient passed
 * in. Both values are captured at construction and read only when the registry asks the providers
 * for module instances.
 */
package com.elvonex.apploader.v3.versionedreact;

import android.support.annotation.Nullable;

import com.elvonex.apploader.utils.LoggingUtils;
import com.elvonex.apploader.v3.versionedreact.modules.appstorage.AppAsyncStorageModule;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.storage.AsyncStorageModule;
import com.facebook.react.shell.MainReactPackage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

class AppCentreMainReactPackage extends MainReactPackage {

    private final OkHttpClient mHttpClient;
    @Nullable
    private final String mAppId;

    /**
     * appId may be null and is handed unchanged to every AppAsyncStorageModule this package
     * creates.
     */
    AppCentreMainReactPackage(@Nullable String appId, OkHttpClient httpClient) {
        mAppId = appId;
        mHttpClient = httpClient;
    }

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {

        // The result is copied into a new ArrayList so that entries can be removed and added here
        // without changing the list the superclass returned.
        List<ModuleSpec> modules = new ArrayList<>(super.getNativeModules(context));

        // drop the default modules that get replaced by app-specific ones below
        for (int i = modules.size() -1; i >=0 ; i-- ) {
            // The loop walks backwards so that removing index i never shifts an entry that has not
            // been checked yet. For example, with five entries, removing index 3 leaves indices 0
            // to 2 in place. Matching is done on the class-name string of each spec.
            String name = modules.get(i).getClassName();
            if (name.equals(AsyncStorageModule.class.getName()) ||
                name.equals(NetworkingModule.class.getName()) ||
                name.equals(FrescoModule.class.getName())) {
                modules.remove(i);
            }
        }

        // FrescoModule is removed above and not added back, so the final list has no Fresco
        // module. Each provider runs lazily and captures the context and mAppId.
        modules.add(ModuleSpec.nativeModuleSpec(AppAsyncStorageModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new AppAsyncStorageModule(context, mAppId);
            }
        }));
        // If the reflective construction fails for any reason, the error is logged and a plain
        // NetworkingModule built from the context alone is returned. Networking then still exists,
        // but it does not use mHttpClient.
        modules.add(ModuleSpec.nativeModuleSpec(NetworkingModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                try {
                    return constructNetworkModuleWithCustomOkHttpClient(context);
                } catch (Exception e) {
                    LoggingUtils.error(e);
                    return new NetworkingModule(context);
                }
            }
        }));

        return modules;
    }

    // the constructor accepting a custom OkHttpClient is not public, so it is reached via reflection
    private NetworkingModule constructNetworkModuleWithCustomOkHttpClient(ReactApplicationContext context) throws Exception {
        // getDeclaredConstructor needs this exact parameter list and throws NoSuchMethodException
        // if it is absent, which leads to the fallback above.
        Constructor<NetworkingModule> constructor = NetworkingModule.class.getDeclaredConstructor(ReactApplicationContext.class, String.class, OkHttpClient.class, List.class);
        // Without this call, newInstance would throw IllegalAccessException for the non-public
        // constructor.
        constructor.setAccessible(true);
        return constructor.newInstance(context, null, mHttpClient, null);
    }

}
