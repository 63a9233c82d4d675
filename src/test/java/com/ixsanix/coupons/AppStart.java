/*
 * Launches the app's launcher activity as the system would, lets the main looper run, and reports
 * what is on screen. The visible texts of the window, and of a dialog if one is showing, go to
 * standard output. The window and that dialog are then drawn into one bitmap and saved as a PNG.
 */
package com.ixsanix.coupons;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the backend stand-in on 127.0.0.1, the app pointed at it, and the
 * manifest's launcher activity under Robolectric with the app's own Application. It prints the
 * texts on the screen and saves it as target/start-screen.png. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.restartBackend();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class comes from the package manager's launch intent, so it follows the
        // manifest rather than a fixed name.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing. A dismissed latest dialog is left out of both
        // the texts and the picture.
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("Started " + launcher.getName() + " of " + context.getApplicationContext().getClass().getName());
        System.out.println("Screen texts: " + TestSupport.visibleTexts(screen));
        if (top != null) {
            System.out.println("Dialog texts: " + TestSupport.visibleTexts(top));
        }

        // Math.max keeps the bitmap at least 1 by 1, since createBitmap rejects a width or height
        // of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            // Centres the dialog over the screen: a 1080-wide screen and a 900-wide dialog shift
            // it right by (1080 - 900) / 2 = 90.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
