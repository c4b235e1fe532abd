/*
 * Saves a PNG of the launcher's screen after start-up. It waits for the pay dialog and the visible
 * notice, idles a further 1.5 s, then draws the window and every showing dialog onto one bitmap.
 */
package com.android.ethtv;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the server stand-in, the launcher on a 1280x720 screen, and a PNG of what
 * it shows once its start-up has run. Not part of the test run (run with -Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Env.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Env.waitFor(() -> activity.actdialog_pay != null && activity.mainScrollRootV.getVisibility() == View.VISIBLE);
        // This wall-clock wait keeps idling the main looper, so work that arrives during it
        // reaches the views before drawing.
        long end = System.currentTimeMillis() + 1500;
        Env.waitFor(() -> System.currentTimeMillis() > end);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        // Dialogs have their own windows, which the decor view's draw leaves out, so each showing
        // one is drawn on top, centred. For example, a 600 px wide dialog on the 1280 px screen
        // starts at x = 340.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View v = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - v.getWidth()) / 2f, (decor.getHeight() - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the test run's working directory.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
