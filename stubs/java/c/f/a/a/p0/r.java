// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.p0;

import android.os.Build;

public final class r {
    public static final int a = Build.VERSION.SDK_INT;
    /** User fields set by the app. */
    public static String g;
    public static String h;
}
