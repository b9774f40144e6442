/*
 * Builds React contexts directly through VersionedReactResolver on a bare Activity, against the
 * test server running self-signed TLS. For V3 and V2 it checks that Fresco is absent and the
 * storage module is the app's subclass. It also checks that the networking client accepts the
 * self-signed server only when given the HostSSLInfo that reports an untrusted root, and that a
 * null sslInfo makes the handshake fail. Loader version V1 and a null version are both refused.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;

import com.elvonex.apploader.IVersionReact;
import com.elvonex.apploader.VersionedReactResolver;
import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppLoaderVersion;
import com.elvonex.apploader.utils.HostSSLInfo;
import com.elvonex.apploader.utils.HostSSLInfoRetriever;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.fresco.FrescoModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.storage.AsyncStorageModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;

public class NetworkingTest extends AppCentreTestBase {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private HostSSLInfo untrusted;

    @Before
    public void selfSignedServer() {
        useSelfSignedHttps();
        untrusted = HostSSLInfoRetriever.fetch(appUrl(), true);
        // A precondition for every test: the host is online, uses SSL and has no trusted root.
        assertTrue(untrusted.isOnline() && untrusted.isSSL() && !untrusted.hasTrustedRoot());
    }

    private View start(AppLoaderVersion version, HostSSLInfo sslInfo) throws Exception {
        AppInfo info = new AppInfo().setUrl(appUrl()).setAppLoaderVersion(version);
        IVersionReact react = VersionedReactResolver.createVersionedContext(info, sslInfo, info.getId(), false, "bundle.js", activity);
        View root = react.createReactRootView(activity);
        // Starts the JS module "mobileAppContainer", the same name MainActivityTest expects on its
        // root views.
        react.startReactApp(root, "mobileAppContainer");
        return root;
    }

    @Test
    public void v3ReplacesTheDefaultModulesAndTrustsSelfSignedOnlyForAnUntrustedHost() throws Exception {
        ReactContext context = ((ReactRootView) start(AppLoaderVersion.V3, untrusted)).getReactInstanceManager().getCurrentReactContext();
        assertNull(context.getNativeModule(FrescoModule.class));
        // Looked up by the default class, the module found is the app's storage subclass, because
        // it overrides the default registration.
        assertEquals("AppAsyncStorageModule", context.getNativeModule(AsyncStorageModule.class).getClass().getSimpleName());
        Request ping = new Request.Builder().url(server.url("/app/ping")).build();
        // With the untrusted-host info, the client completes the handshake with the self-signed
        // server and gets 200.
        assertEquals(200, context.getNativeModule(NetworkingModule.class).getClient().newCall(ping).execute().code());

        // Without SSL info, the same request fails the handshake.
        context = ((ReactRootView) start(AppLoaderVersion.V3, null)).getReactInstanceManager().getCurrentReactContext();
        try {
            context.getNativeModule(NetworkingModule.class).getClient().newCall(ping).execute();
            fail();
        } catch (SSLHandshakeException expected) {
        }
    }

    @Test
    public void v2ReplacesTheDefaultModulesAndTrustsSelfSignedOnlyForAnUntrustedHost() throws Exception {
        abi25_0_0.com.facebook.react.bridge.ReactContext context = ((abi25_0_0.com.facebook.react.ReactRootView) start(AppLoaderVersion.V2, untrusted))
                .getReactInstanceManager().getCurrentReactContext();
        assertNull(context.getNativeModule(abi25_0_0.com.facebook.react.modules.fresco.FrescoModule.class));
        assertEquals("AppAsyncStorageModule", context.getNativeModule(abi25_0_0.com.facebook.react.modules.storage.AsyncStorageModule.class).getClass().getSimpleName());
        // The abi25 networking client uses the expolib_v1 okhttp classes, so the request is built
        // with those from the URL string.
        expolib_v1.okhttp3.Request ping = new expolib_v1.okhttp3.Request.Builder().url(server.url("/app/ping").toString()).build();
        assertEquals(200, context.getNativeModule(abi25_0_0.com.facebook.react.modules.network.NetworkingModule.class).getClient().newCall(ping).execute().code());

        context = ((abi25_0_0.com.facebook.react.ReactRootView) start(AppLoaderVersion.V2, null)).getReactInstanceManager().getCurrentReactContext();
        try {
            context.getNativeModule(abi25_0_0.com.facebook.react.modules.network.NetworkingModule.class).getClient().newCall(ping).execute();
            fail();
        } catch (SSLHandshakeException expected) {
        }
    }

    @Test
    public void loaderVersionOneOrNoneIsRefused() throws Exception {
        // Both V1 and a missing version fail with the same unsupported-version message.
        for (AppLoaderVersion version : new AppLoaderVersion[]{AppLoaderVersion.V1, null}) {
            try {
                start(version, untrusted);
                fail();
            } catch (Exception e) {
                assertTrue(e.getMessage().startsWith("Version 1 is not supported anymore"));
            }
        }
        // V2 returns a root view that is not the current runtime's ReactRootView.
        assertFalse(start(AppLoaderVersion.V2, untrusted) instanceof ReactRootView);
    }
}
