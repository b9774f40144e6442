/*
 * Hosts either the app centre or one stored app in a single FrameLayout, swapping between loading,
 * SSL warning, error and React views. onCreate slides in the loading view and, once it has
 * arrived, starts the app centre directly or, for another app, loads its stored info and checks
 * the host's SSL on a background task. A trusted result leads to the update task, and an untrusted
 * one to a warning whose confirm button leads there too. The update task reloads the stored info,
 * then starts the React app or shows an error view whose retry reruns the update. startApp finally
 * replaces every frame view with the React root view, without animation.
 */
package com.elvonex.appcentre;

import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonex.apploader.AppLoader;
import com.elvonex.apploader.VersionedReactResolver;
import com.elvonex.apploader.appInfo.AppInfo;
import com.elvonex.apploader.appInfo.AppInfoRepository;
import com.elvonex.apploader.utils.ApiUtils;
import com.elvonex.apploader.utils.HostSSLInfo;
import com.elvonex.apploader.utils.HostSSLInfoRetriever;
import com.elvonex.apploader.utils.LoggingUtils;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonSyntaxException;

import java.lang.ref.WeakReference;

public class MainActivity extends ReactNativeBaseActivity {

    private static final String NO_HTTPS_CONNECTION_MESSAGE = "Running an insecure server connection\n No HTTPS detected";
    private static final String HTTPS_FROM_UNTRUSTED_AUTHORITY_MESSAGE = "Running an insecure server connection\n Running HTTPS from an untrusted root certificate";

    /**
     * The view last moved in; showLoadingView reads it to avoid stacking a second loading view.
     */
    private View mActiveView;
    private FrameLayout mFrameLayout;
    /**
     * Transition of the active view, moved out when the next view arrives and cancelled when the
     * React view replaces everything.
     */
    private FrameLayoutViewTransition mLayoutTransition;

    /**
     * Stays null on the app-centre path; startApp then uses the fixed title and logs the load as
     * the app centre.
     */
    private AppInfo mCurrentAppInfo = null;

    /**
     * Filled by ValidateSSLTask and passed to the React context; null when the SSL check was
     * skipped.
     */
    @Nullable
    private HostSSLInfo mSSLInfo;

    private String getIntentAppUrl() {
        final String url = this.getIntent().getStringExtra(AppLoader.INTENT_EXTRA_APP_URL);
        // A missing URL extra means the app centre.
        return url == null ? AppLoader.INTENT_EXTRA_APP_URL_APP_CENTRE : url;
    }

    private String getIntentAppId() {
        return AppInfo.generateAppInfoId(this.getIntentAppUrl());
    }

    private boolean isIntentAppCentre() {
        return this.getIntentAppUrl().equals(AppLoader.INTENT_EXTRA_APP_URL_APP_CENTRE);
    }

    @Nullable
    public AppInfo getCurrentAppInfo() {
        return this.mCurrentAppInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mFrameLayout = new FrameLayout(this);
        this.setContentView(this.mFrameLayout);

        // The handler runs only once the loading view has finished sliding in, about 300 ms later.
        this.showLoadingView(new FrameLayoutViewTransition.IMoveInOutCompletedHandler() {
            @Override
            public void done() {
                try {
                    if (MainActivity.this.isIntentAppCentre()) {
                        MainActivity.this.startApp();
                    } else {
                        // For another app, its stored info is read before the SSL check, so the
                        // update task and startApp see it.
                        MainActivity.this.mCurrentAppInfo = AppInfoRepository.findInfo(MainActivity.this.getFilesDir().getAbsolutePath(), MainActivity.this.getIntentAppId());
                        MainActivity.this.startValidateSSL();
                    }
                } catch (Exception e) {
                    LoggingUtils.error(e);
                    MainActivity.this.showErrorView(e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notification back to the app centre exists only while a non-centre app is in the
        // foreground: added on resume, removed on pause.
        if (!isIntentAppCentre())
            NotificationToAppCentre.cancel(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isIntentAppCentre())
            NotificationToAppCentre.add(this, getResources().getColor(R.color.elvoNex_brand_color_primary));
    }

    private void startValidateSSL() {
        LoggingUtils.log("Validating if connection is secure with SSL");
        new ValidateSSLTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void startUpdateProcess() {
        try {
            LoggingUtils.log("Starting the update process");
            new UpdateAppTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            LoggingUtils.error(e);
            this.showErrorView(e.getMessage());
        }
    }

    private void startApp() {
        try {
            // Native libraries must be initialised before the React context below is created.
            SoLoader.init(this, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setTaskDescription(new ActivityManager.TaskDescription(
                        mCurrentAppInfo == null ? "Permit Vision 8" : mCurrentAppInfo.getTitle(),
                        BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher),
                        this.getResources().getColor(R.color.elvoNex_brand_color_primary)
                ));
            }
            String launchUrl = AppLoader.getBundleUrl(this.getFilesDir().getAbsolutePath(), mCurrentAppInfo);
            LoggingUtils.log("loading " + (mCurrentAppInfo == null ? "AppCentre" : mCurrentAppInfo.getName()) + " on url " + launchUrl);
            this.mVersionedReact = VersionedReactResolver.createVersionedContext(mCurrentAppInfo, mSSLInfo, this.getIntentAppId(), false, launchUrl, this);
            View rootView = mVersionedReact.createReactRootView(this);

            // Clears the loading view at once, cancelling its transition, before the React root is
            // shown.
            this.replaceFrameLayoutView(rootView);
            mVersionedReact.startReactApp(rootView, "mobileAppContainer");
            // The activity is already resumed here, so the base onResume ran before the React host
            // existed; the host is notified now instead.
            this.triggerOnHostResumeReact();
        } catch (Exception e) {
            LoggingUtils.error(e);
            this.showErrorView(e.getMessage());
        }
    }

    private void showSSLWarning(HostSSLInfo result) {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.ssl_warning_view, null);
        TextView description = view.findViewById(R.id.ssl_warning_description_text);
        TextView message = view.findViewById(R.id.ssl_warning_message_text);

        String url = result.getUrl();
        // The description shows the URL, followed by the error message after a blank line when
        // there is one.
        description.setText(result.getErrorMessage() != null ? url + "\n\n" + result.getErrorMessage() : url);

        // A missing SSL check takes priority; when both checks pass, the layout's own text stays.
        if (!result.isSSL()) {
            message.setText(NO_HTTPS_CONNECTION_MESSAGE);
        } else if (!result.hasTrustedRoot()) {
            message.setText(HTTPS_FROM_UNTRUSTED_AUTHORITY_MESSAGE);
        }

        Button confirmButton = view.findViewById(R.id.ssl_warning_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming goes straight to the update, skipping another SSL check.
                MainActivity.this.showLoadingView(new FrameLayoutViewTransition.IMoveInOutCompletedHandler() {
                    @Override
                    public void done() {
                        MainActivity.this.startUpdateProcess();
                    }
                });
            }
        });

        this.transitionLayoutFrameView(view, null);
    }

    private void showLoadingView(@Nullable FrameLayoutViewTransition.IMoveInOutCompletedHandler completeHandler) {
        // When the loading view is already shown nothing happens, and the given handler is not
        // called.
        if (mActiveView != null && mActiveView.getId() == R.id.loading_view_root) {
            return;
        }

        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.loading_view, null);

        // Pulses the image between full and 20% opacity every second, back and forth, with no end.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.2f);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);

        ImageView img = view.findViewById(R.id.loading_view_image);
        img.startAnimation(anim);

        this.transitionLayoutFrameView(view, completeHandler);
    }

    private void showErrorView(String message) {
        LayoutInflater inflater = this.getLayoutInflater();
        View view = inflater.inflate(R.layout.error_view, null);

        TextView text = view.findViewById(R.id.error_view_message);
        text.setText(message);

        Button retryButton = view.findViewById(R.id.error_view_retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.showLoadingView(new FrameLayoutViewTransition.IMoveInOutCompletedHandler() {
                    @Override
                    public void done() {
                        MainActivity.this.startUpdateProcess();
                    }
                });
            }
        });

        this.transitionLayoutFrameView(view, null);
    }

    /**
     * The new view is added on top first, so the old one can slide out beneath it while the new
     * one slides in; the old one removes itself after its move-out.
     */
    private void transitionLayoutFrameView(View newView, @Nullable FrameLayoutViewTransition.IMoveInOutCompletedHandler completeHandler) {
        this.mFrameLayout.addView(newView);

        if (this.mLayoutTransition != null) {
            this.mLayoutTransition.moveOut();
        }

        this.mLayoutTransition = new FrameLayoutViewTransition(newView).moveIn(completeHandler);
        this.mActiveView = newView;
    }

    /**
     * Swaps in one view at once, with no animation, after stopping any running transition.
     */
    public void replaceFrameLayoutView(View replacementView) {
        if (this.mLayoutTransition != null) {
            this.mLayoutTransition.cancel();
        }

        this.mFrameLayout.removeAllViews();
        this.mFrameLayout.addView(replacementView);
    }

    /**
     * Runs the app update off the UI thread and reports any failure back to it. The weak reference
     * keeps the task from holding the activity alive.
     */
    private static class UpdateAppTask extends AsyncTask<Void, Void, Exception> {
        private final WeakReference<MainActivity> mActivity;

        private UpdateAppTask(MainActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                String appUrl = mActivity.get().getIntentAppUrl();
                String internalStorage = mActivity.get().getFilesDir().getAbsolutePath();
                // Receives the current info, the URL and whether the network is up, and updates
                // the stored app if required.
                AppLoader.updateAppIfRequired(mActivity.get().mCurrentAppInfo, appUrl, ApiUtils.isConnectedToNetwork(mActivity.get()), internalStorage, mActivity.get());
                //leave the currentApp object updated to the latest downloaded version
                mActivity.get().mCurrentAppInfo = AppInfoRepository.findInfo(internalStorage, mActivity.get().getIntentAppId());
                return null;
            } catch (Exception e) {
                // The exception is returned, not thrown, so onPostExecute can show it on the UI
                // thread.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception ex) {
            // Nothing is shown if the activity has been collected.
            if (this.mActivity.get() == null) return;
            if (ex == null) {
                mActivity.get().startApp();
                return;
            }

            LoggingUtils.error(ex);
            // A JSON parse failure gets a fixed bad-URL message; other failures show their own
            // message.
            if (ex instanceof JsonSyntaxException) {
                mActivity.get().showErrorView("The URL seems to be invalid. Please check the URL again or contact your system administrator");
            } else {
                mActivity.get().showErrorView(ex.getMessage());
            }
        }
    }

    /**
     * Checks the SSL state of the intent URL off the UI thread, then routes to the update or to
     * the warning view.
     */
    private static class ValidateSSLTask extends AsyncTask<Void, Void, HostSSLInfo> {

        private final WeakReference<MainActivity> mActivity;

        ValidateSSLTask(MainActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        protected HostSSLInfo doInBackground(Void... params) {
            boolean isOnline = ApiUtils.isConnectedToNetwork(mActivity.get());
            return HostSSLInfoRetriever.fetch(mActivity.get().getIntentAppUrl(), isOnline);
        }

        @Override
        protected void onPostExecute(HostSSLInfo result) {
            if (this.mActivity.get() == null) return;
            mActivity.get().mSSLInfo = result;
            LoggingUtils.log(result.toString());

            // This is parsed as (offline and SSL) or trusted root. For example, offline with isSSL
            // true and no trusted root still updates, while online without a trusted root, or
            // plain HTTP offline, shows the warning.
            if (!result.isOnline() && result.isSSL() || result.hasTrustedRoot()) {
                mActivity.get().startUpdateProcess();
            } else {
                mActivity.get().showSSLWarning(result);
            }
        }
    }
}
