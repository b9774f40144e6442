/*
 * Checks where LauncherActivity sends the user. An explicit URL opens MainActivity with that URL.
 * With no URL, the launcher opens the only stored app, or the app centre URL when zero or several
 * apps are stored. When a MainActivity task for the same URL is already running, that task is
 * brought to the front and nothing new starts.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;

import org.junit.Test;

import java.util.Arrays;

public class LauncherActivityTest extends AppCentreTestBase {

    /**
     * Every path asserts that the launcher finishes itself. The result is the intent it started,
     * or null when it started none.
     */
    private Intent started(String appUrl) {
        LauncherActivity launcher = startLauncher(appUrl);
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void opensTheUrlTheSingleStoredAppOrTheAppCentre() throws Exception {
        Intent intent = started("https://example.test/app");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.test/app", intent.getStringExtra("appUrl"));

        // With nothing stored, the launcher falls back to the app centre URL.
        assertEquals("elvonex://app-centre", started(null).getStringExtra("appUrl"));
        String filesDir = app.getFilesDir().getAbsolutePath();
        AppInfoRepository.setInfo(filesDir, new AppInfo().setUrl("https://one.test/app"));
        // A single stored app is opened directly.
        assertEquals("https://one.test/app", started(null).getStringExtra("appUrl"));
        AppInfoRepository.setInfo(filesDir, new AppInfo().setUrl("https://two.test/app"));
        // A second stored app makes the choice ambiguous, so the app centre opens again.
        assertEquals("elvonex://app-centre", started(null).getStringExtra("appUrl"));
    }

    @Test
    public void bringsTheAppsRunningTaskToTheFront() {
        // A LauncherActivity task with the same URL is listed first. The assertions check that the
        // MainActivity task is the one brought forward.
        ActivityManager.AppTask launcherTask = task(LauncherActivity.class, "https://example.test/app");
        ActivityManager.AppTask appTask = task(MainActivity.class, "https://example.test/app");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(launcherTask, appTask));

        assertNull(started("https://example.test/app"));
        assertTrue(shadowOf(appTask).hasMovedToFront());
        // A URL with no running task still starts MainActivity normally.
        assertEquals("https://other.test/app", started("https://other.test/app").getStringExtra("appUrl"));
    }
}
