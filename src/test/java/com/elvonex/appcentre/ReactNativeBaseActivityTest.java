/*
 * Drives MainActivity through a Robolectric controller. It checks that the React instance manager
 * it shows follows resume, pause and destroy. It also checks that a permission result reaches its
 * listener only once the activity is resumed, and that menu keeps the activity open while back
 * finishes it.
 */
package com.elvonex.appcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.PermissionListener;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class ReactNativeBaseActivityTest extends AppCentreTestBase {

    @Test
    public void lifecycleBackMenuAndPermissionResultsReachReact() throws Exception {
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        waitFor(() -> rootView(activity) != null);
        ReactInstanceManager manager = manager(activity);
        assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());

        // A one-slot array, because the lambda may only write through an effectively final
        // variable; 0 means the listener has not run.
        int[] heard = {0};
        activity.requestPermissions(new String[]{"android.permission.CAMERA"}, 7, (PermissionListener) (code, permissions, results) -> {
            heard[0] = code;
            return true;
        });
        controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, manager.getLifecycleState());
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        // A result delivered while paused must be held back, so the listener has not run yet.
        assertEquals(0, heard[0]);
        controller.resume();
        assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());
        // Resuming hands over the held result, so the listener has now seen request code 7.
        assertEquals(7, heard[0]);

        // Menu must be consumed without finishing the activity.
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Once destroyed, the manager must drop back to BEFORE_CREATE.
        assertEquals(LifecycleState.BEFORE_CREATE, manager.getLifecycleState());
    }
}
