/*
 * Shared Robolectric base for the app tests. Each test gets a MockWebServer whose dispatcher
 * builds its responses from the fields version, loaderVersion and metadata at request time, so a
 * test can change them between launches to simulate updates, other runtimes or bad metadata. The
 * helpers start LauncherActivity and MainActivity from intents, confirm the SSL warning, and run
 * the main looper until a condition holds. setUpHost runs before every test, so the server is
 * started and nativeLibraryDir is set before any launch.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Starts the app as Android would, against a test app server at {@link #server} that serves
 * /app/ping, /app/metadata and /app/bundle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCentreTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final MockWebServer server = new MockWebServer();
    /**
     * Reported in the default metadata and written into the bundle. It is read on each request, so
     * changing it makes the next update see a new version.
     */
    protected String version = "1";
    /**
     * The appLoaderVersion string in the default metadata. Tests set "2" to get the abi25 runtime
     * or "1" to get the refusal error.
     */
    protected String loaderVersion = "3";
    /**
     * When non-null, it is served as the /app/metadata body instead of the built JSON.
     */
    protected String metadata;
    /**
     * Counts /app/bundle requests so a test can tell whether opening the app downloaded the bundle
     * again.
     */
    protected int bundleRequests;

    @Before
    public void setUpHost() throws Exception {
        // A device always sets it; SoLoader.init needs it.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("nativeLibraryDir");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Matches on the full request path, so a path carrying a query string falls
                // through to 404.
                switch (request.getPath()) {
                    case "/app/ping":
                        return new MockResponse();
                    case "/app/metadata":
                        // With version "1" and loaderVersion "3" the body is
                        // {"name":"app","title":"App","version":"1","date":"today","appLoaderVersion":"3"}.
                        return new MockResponse().setBody(metadata != null ? metadata : "{\"name\":\"app\",\"title\":\"App\",\"version\":\""
                                + version + "\",\"date\":\"today\",\"appLoaderVersion\":\"" + loaderVersion + "\"}");
                    case "/app/bundle":
                        bundleRequests++;
                        // Rebuilt on each request, so the zip always reflects the current version.
                        return new MockResponse().setBody(new Buffer().write(bundleZip()));
                    default:
                        return new MockResponse().setResponseCode(404);
                }
            }
        });
        // Started here so appUrl has a bound host and port before any test launches.
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected String appUrl() {
        // A plain http URL ending in /app, unless useSelfSignedHttps has switched the server to
        // TLS.
        return server.url("/app").toString();
    }

    /**
     * Builds a zip with one entry, android.bundle.js, whose text for version "1" is "// version
     * 1".
     */
    private byte[] bundleZip() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // try-with-resources closes the zip stream, which writes the archive's end records
            // before toByteArray reads the bytes.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("android.bundle.js"));
                zip.write(("// version " + version).getBytes());
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            // Wrapped because dispatch cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Starts LauncherActivity as the launcher icon (null) or a shortcut (a URL) does.
     */
    protected LauncherActivity startLauncher(String appUrl) {
        Intent intent = new Intent(app, LauncherActivity.class);
        if (appUrl != null) {
            intent.putExtra("appUrl", appUrl);
        }
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    /**
     * Launches as {@link #startLauncher} does, and follows the intent into MainActivity.
     */
    protected ActivityController<MainActivity> launch(String appUrl) {
        return Robolectric.buildActivity(MainActivity.class, shadowOf(startLauncher(appUrl)).getNextStartedActivity()).setup();
    }

    /**
     * Serves {@link #server} over HTTPS with a self-signed certificate.
     */
    protected void useSelfSignedHttps() {
        // The subject alternative name matches the server host, so hostname checks pass while the
        // root stays untrusted.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        // The false argument serves TLS directly rather than as a tunnel proxy.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
    }

    /**
     * Runs the main looper, while the background tasks work, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each advancing the looper 50 ms and sleeping 10 ms of real time, so
        // the background threads can make progress. That is about 10 s of real waiting.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition still false fails the test with "timed
        // out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * The React root view, once the app has started in place of every other view.
     */
    protected static View rootView(MainActivity activity) {
        // The content view's first child is the frame the activity swaps its views into.
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View first = frame.getChildCount() == 1 ? frame.getChildAt(0) : null;
        // Compares the simple class name so that ReactRootView of both the current and the abi25
        // runtime match.
        return first != null && first.getClass().getSimpleName().equals("ReactRootView") ? first : null;
    }

    /**
     * Opens the test server's app, confirms the plain-http warning, and waits until it runs.
     */
    protected MainActivity openApp() throws Exception {
        MainActivity activity = launchAndConfirm(appUrl());
        waitFor(() -> rootView(activity) != null);
        return activity;
    }

    /**
     * Launches the URL and confirms the SSL warning once it shows.
     */
    protected MainActivity launchAndConfirm(String appUrl) throws Exception {
        MainActivity activity = launch(appUrl).get();
        waitFor(() -> activity.findViewById(R.id.ssl_warning_confirm) != null);
        activity.findViewById(R.id.ssl_warning_confirm).performClick();
        return activity;
    }

    protected static ReactInstanceManager manager(MainActivity activity) {
        // The cast works only for the current runtime's ReactRootView. The v2 tests cast to the
        // abi25 class themselves.
        return ((ReactRootView) rootView(activity)).getReactInstanceManager();
    }

    /**
     * Builds a fake AppTask whose base intent names the given activity and appUrl. Callers
     * register it with the shadow ActivityManager.
     */
    protected ActivityManager.AppTask task(Class<?> activity, String appUrl) {
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent(app, activity).putExtra("appUrl", appUrl);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        return task;
    }

    protected static String text(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // Returns null when the view is not present, so tests can probe for views that appear
        // later.
        return view == null ? null : ((TextView) view).getText().toString();
    }
}
