/*
 * Builds the core native module list for each React instance and swaps in app-specific versions of
 * the storage and networking modules. getNativeModules takes the superclass list and removes the
 * stock AsyncStorage, Networking and Fresco modules. It then appends a storage module whose
 * database is keyed by the app id, and a networking module built around its own OkHttp client. The
 * Fresco module is not re-added. When the bypass flag is set, the networking client gets its
 * socket factory from SelfSignSSLFactory. If building that client fails, a plain NetworkingModule
 * is used instead.
 */
package com.elvonex.apploader.v2.versionedreact;

import abi25_0_0.com.facebook.react.bridge.ModuleSpec;
import abi25_0_0.com.facebook.react.bridge.NativeModule;
import abi25_0_0.com.facebook.react.bridge.ReactApplicationContext;
import abi25_0_0.com.facebook.react.modules.fresco.FrescoModule;
import abi25_0_0.com.facebook.react.modules.network.NetworkingModule;
import abi25_0_0.com.facebook.react.modules.network.ReactCookieJarContainer;
import abi25_0_0.com.facebook.react.modules.storage.AsyncStorageModule;
import abi25_0_0.com.facebook.react.shell.MainReactPackage;

import android.support.annotation.Nullable;

import com.elvonex.apploader.SelfSignSSLFactory;
import com.elvonex.apploader.utils.LoggingUtils;
import com.elvonex.apploader.v2.versionedreact.modules.appstorage.AppAsyncStorageModule;

import expolib_v1.okhttp3.OkHttpClient;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

class AppCentreMainReactPackage extends MainReactPackage {
    private final boolean mBypassHttpSSLCertCheck;
    @Nullable
    private final String mAppId;

    AppCentreMainReactPackage(@Nullable String appId, boolean bypassHttpSSLCertCheck) {
        mAppId = appId;
        mBypassHttpSSLCertCheck = bypassHttpSSLCertCheck;
    }

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        // Copies the result into a new ArrayList so that entries can be removed and added whatever
        // list the superclass returns.
        List<ModuleSpec> moduleSpecs = new ArrayList<>(super.getNativeModules(context));

        // Walks backwards so that remove(i) only shifts entries that have already been checked; a
        // forward loop would skip the entry after each removal.
        for (int i = moduleSpecs.size() - 1; i >= 0; i--) {
            Class<? extends NativeModule> clazz = moduleSpecs.get(i).getType();
            if (clazz == AsyncStorageModule.class ||
                    clazz == NetworkingModule.class ||
                    clazz == FrescoModule.class) {
                moduleSpecs.remove(i);
            }
        }

        // The Provider defers construction until React asks for the module, capturing the context
        // and mAppId.
        moduleSpecs.add(
                ModuleSpec.nativeModuleSpec(
                        AppAsyncStorageModule.class,
                        new Provider<NativeModule>() {
                            @Override
                            public NativeModule get() {
                                return new AppAsyncStorageModule(context, mAppId);
                            }
                        }
                )
        );
        moduleSpecs.add(
                ModuleSpec.nativeModuleSpec(
                        NetworkingModule.class,
                        new Provider<NativeModule>() {
                            @Override
                            public NativeModule get() {
                                // Any failure here, including trust manager creation or the
                                // reflective constructor lookup, is logged and falls through to
                                // the default NetworkingModule(context) below.
                                try {
                                    return AppCentreMainReactPackage.this.constructNetworkModuleWithCustomOkHttpClient(context);
                                } catch (Exception e) {
                                    LoggingUtils.error(e);
                                }
                                return new NetworkingModule(context);
                            }
                        }
                )
        );

        return moduleSpecs;
    }

    private NetworkingModule constructNetworkModuleWithCustomOkHttpClient(ReactApplicationContext context) throws Exception {
        // Created even when the bypass flag is false, so a failure here also triggers the
        // fallback.
        X509TrustManager trustManager = SelfSignSSLFactory.createTrustManager();

        // Gives the client the same kind of cookie jar container that React's networking uses.
        ReactCookieJarContainer cookieJarContainer = new ReactCookieJarContainer();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cookieJar(cookieJarContainer);

        if (mBypassHttpSSLCertCheck) {
            clientBuilder.sslSocketFactory(SelfSignSSLFactory.createSelfSignSSLFactory(trustManager), trustManager);
        }

        // Looks up the four-argument constructor by exact parameter types; setAccessible lets
        // newInstance succeed even if it is not public. Null is passed for the String and List
        // arguments.
        Constructor<NetworkingModule> constructor = NetworkingModule.class.getDeclaredConstructor(ReactApplicationContext.class, String.class, OkHttpClient.class, List.class);
        constructor.setAccessible(true);
        return constructor.newInstance(context, null, clientBuilder.build(), null);
    }
}
