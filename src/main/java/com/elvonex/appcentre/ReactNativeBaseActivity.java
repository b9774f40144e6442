/*
 * Base activity that hands lifecycle, back and menu key events to the versioned React host in
 * mVersionedReact once a subclass sets it, and behaves as a plain activity while it is null. It
 * serves permission requests from two React Native module versions, keeping one listener for each.
 * Each result is passed to both listeners on the next onResume.
 */
package com.elvonex.appcentre;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.elvonex.apploader.IDefaultBackHandler;
import com.elvonex.apploader.IVersionReact;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

public class ReactNativeBaseActivity extends Activity implements PermissionAwareActivity, abi25_0_0.com.facebook.react.modules.core.PermissionAwareActivity {

    private Callback mPermissionsCallback;
    private PermissionListener mPermissionListener;
    private abi25_0_0.com.facebook.react.modules.core.PermissionListener mPermissionListenerAbi25;
    /**
     * Set by subclasses once the React context exists; every hook below checks it for null.
     */
    protected IVersionReact mVersionedReact;

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mVersionedReact != null) {
            this.mVersionedReact.onHostPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The React host is resumed before any stored permission result is delivered; the stored
        // callback is then dropped so it runs once.
        this.triggerOnHostResumeReact();

        if (mPermissionsCallback != null) {
            this.mPermissionsCallback.invoke();
            this.mPermissionsCallback = null;
        }
    }

    protected void triggerOnHostResumeReact() {
        if (this.mVersionedReact == null) return;

        // Lets React fall back to the normal back action, which this class's own onBackPressed no
        // longer reaches.
        this.mVersionedReact.onHostResume(this, new IDefaultBackHandler() {
            @Override
            public void invokeDefaultOnBackPressed() {
                ReactNativeBaseActivity.this.invokeSuperOnBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mVersionedReact != null) {
            this.mVersionedReact.onHostDestroy(this);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.mVersionedReact != null) {
            // With a React host, back always goes to it; the host can call
            // invokeSuperOnBackPressed for the default.
            this.mVersionedReact.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.mVersionedReact != null) {
                this.mVersionedReact.showDevOptionsDialog();
            }
            // The menu key is consumed even without a React host.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void invokeSuperOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the listener for the later result, then asks the platform, which offers this from
     * Android M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        this.mPermissionListener = listener;
        super.requestPermissions(permissions, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode, abi25_0_0.com.facebook.react.modules.core.PermissionListener listener) {
        // Same as above for the older module interface, with its own listener field.
        this.mPermissionListenerAbi25 = listener;
        super.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The result is not delivered here; it is stored and run once, on the next onResume. A
        // listener is cleared once it reports the result handled.
        this.mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                // A listener that returns false stays registered for later results.
                if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }

                if (mPermissionListenerAbi25 != null && mPermissionListenerAbi25.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListenerAbi25 = null;
                }
            }
        };
    }
}
