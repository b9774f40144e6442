/*
 * Picks an app to open and hands it to AppLauncher, then always finishes. The URL in the intent
 * wins; without one, the only stored app is opened if exactly one is saved, and otherwise the app
 * centre. Failures are logged and the activity still closes.
 */
package com.elvonex.appcentre;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elvonex.apploader.AppLauncher;
import com.elvonex.apploader.AppLoader;
import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.utils.LoggingUtils;

import java.util.List;

public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String url = getIntent().getStringExtra(AppLoader.INTENT_EXTRA_APP_URL);
            if (url == null) {
                List<AppInfo> allApps = AppInfoRepository.getAll(this.getFilesDir().getAbsolutePath());
                // Zero or several stored apps both fall back to the app centre.
                if (allApps.size() == 1) {
                    url = allApps.get(0).getUrl();
                } else {
                    url = AppLoader.INTENT_EXTRA_APP_URL_APP_CENTRE;
                }
            }
            AppLauncher.triggerNewAppIntent(this, url);
        } catch (Exception ex) {
            LoggingUtils.error(ex);
        }

        finish();
    }
}
