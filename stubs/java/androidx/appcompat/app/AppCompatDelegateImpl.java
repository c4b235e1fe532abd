/*
 * Stand-in: the app calls a resource adapter that a modified support library kept under this
 * name; no served package has it. Only the member the app calls is here.
 */
package androidx.appcompat.app;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppCompatDelegateImpl {

    public static class f_2 {

        /**
         * Scales the resources' display metrics so that the screen is designWidth density
         * independent pixels wide (the long side, for a landscape or portrait screen alike).
         */
        public static void a(Resources res, int designWidth) {
            DisplayMetrics dm = res.getDisplayMetrics();
            int width = Math.max(dm.widthPixels, dm.heightPixels);
            if (width <= 0 || designWidth <= 0) return;
            float density = (float) width / designWidth;
            if (dm.density == density) return;
            float fontRatio = dm.scaledDensity / dm.density;
            dm.density = density;
            dm.scaledDensity = density * fontRatio;
            dm.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
    }
}
