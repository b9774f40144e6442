/*
 * Opens an app, identified by its URL, in its own task. It first looks through this application's
 * tasks for a MainActivity task whose base intent carries the same URL extra, and brings that task
 * to the front if found. Otherwise it starts a new MainActivity with that extra. One helper builds
 * the intents for both MainActivity and LauncherActivity, so the extra key and the task flags are
 * the same for both.
 */
package com.elvonex.apploader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elvonex.appcentre.LauncherActivity;
import com.elvonex.appcentre.MainActivity;
import com.elvonex.apploader.utils.LoggingUtils;

public class AppLauncher {
    /**
     * Below Lollipop, findExistingMainTask returns null, so on those versions this always starts a
     * new activity.
     */
    public static void triggerNewAppIntent(Activity activity, final String appUrl) {
        ActivityManager.AppTask existingTask = findExistingMainTask(activity, appUrl);

        if (existingTask != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            existingTask.moveToFront();
            LoggingUtils.log("Moving existing app with id " + appUrl + " to the front.");
        } else {
            activity.startActivity(createAppMainIntent(activity, appUrl));
            LoggingUtils.log("Triggering a new app intent for appid " + appUrl + " for task " + activity.getTaskId());
        }
    }

    public static Intent createAppLauncherIntent(Context context, String appUrl) {
        return createAppIntent(context, appUrl, LauncherActivity.class);
    }
    private static Intent createAppMainIntent(Context context, String appUrl) {
        return createAppIntent(context, appUrl, MainActivity.class);
    }
    private static Intent createAppIntent(Context context, String appUrl, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(AppLoader.INTENT_EXTRA_APP_URL, appUrl);

        // On Lollipop and later, setFlags replaces any earlier flags. MULTIPLE_TASK with
        // NEW_DOCUMENT puts each launch in its own task, and findExistingMainTask later scans
        // those tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    static ActivityManager.AppTask findExistingMainTask(Activity activity, final String appUrl) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        @SuppressWarnings({ "ConstantConditions", "SameParameterValue" })
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.AppTask task : activityManager.getAppTasks()) {
            Intent intent = task.getTaskInfo().baseIntent;

            // Tasks rooted in LauncherActivity carry the same URL extra, so they are skipped and
            // only MainActivity tasks can match. The first matching task is returned.
            if (intent.getComponent().getClassName().equals(LauncherActivity.class.getName())) {
                continue;
            }

            String taskAppUrl = intent.getStringExtra(AppLoader.INTENT_EXTRA_APP_URL);
            if (taskAppUrl != null && taskAppUrl.equals(appUrl)) {
                return task;
            }
        }

        return null;
    }
}
