// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.p0;

import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** View and file helpers. */
public final class q {
    /** Folders registered as player cache folders. */
    public static final List<File> cacheDirs = new ArrayList<>();

    public static void a(View v) {
        v.setFocusable(false);
        v.clearFocus();
    }

    public static void b(View v, boolean request) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        if (request) {
            v.requestFocus();
        }
    }

    public static synchronized void a(File dir) {
        dir.mkdirs();
        if (!cacheDirs.contains(dir)) {
            cacheDirs.add(dir);
        }
    }
}
