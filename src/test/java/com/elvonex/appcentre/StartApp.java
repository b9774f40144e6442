package com.elvonex.appcentre;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: does the host's part and no more. Launches LauncherActivity (with the
 * appUrl extra when -DappUrl is given), follows it into MainActivity, lets the screen settle,
 * taps the button named by -Dtap once it shows, then prints the visible views and writes
 * target/start-app.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppCentreTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(System.getProperty("appUrl")).get();
        settle(activity);

        String tap = System.getProperty("tap");
        if (tap != null && !tap.isEmpty()) {
            View button = activity.findViewById(activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
            System.out.println(button == null ? "No button " + tap + " is showing" : "Tapping " + tap);
            if (button != null) {
                button.performClick();
                settle(activity);
            }
        }

        print(activity.findViewById(android.R.id.content), "");
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drops the views that an ended move-out still keeps for drawing, as the next frames would.
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).clearDisappearingChildren();
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshotDir"), "start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /**
     * Settled: one view left in MainActivity's frame, and it is not the loading view.
     */
    private static void settle(MainActivity activity) throws InterruptedException {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> frame.getChildCount() == 1 && activity.findViewById(R.id.loading_view_root) == null);
    }

    private static void print(View view, String indent) throws Exception {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getClass().getSimpleName().equals("ReactRootView")) {
            Object manager = view.getClass().getMethod("getReactInstanceManager").invoke(view);
            line.append(" module=").append(view.getClass().getMethod("getJSModuleName").invoke(view))
                    .append(" bundle=").append(manager.getClass().getMethod("getJSBundleFile").invoke(manager));
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
