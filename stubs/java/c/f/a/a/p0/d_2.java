// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.p0;

import android.util.Log;

import c.f.a.a.h;
import c.f.a.a.k0.q;
import c.f.a.a.m0.c_2;
import c.f.a.a.m0.e_2;
import c.f.a.a.m0.g_2;
import c.f.a.a.x;

/** Event logger. */
public class d_2 extends x.a_2 {
    private static final String TAG = "EventLogger";
    public final c_2 trackSelector;

    public d_2(c_2 trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // Logs the bare state number without elapsed time, unlike the library's EventLogger, which
        // prints session time and a state name.
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void a(q trackGroups, g_2 trackSelections) {
        e_2.a_2 info = trackSelector.d;
        if (info == null) {
            Log.d(TAG, "tracks []");
            return;
        }
        StringBuilder sb = new StringBuilder("tracks [");
        for (int i = 0; i < info.rendererTypes.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(info.a(i));
        }
        Log.d(TAG, sb.append("]").toString());
    }

    @Override
    public void a(h error) {
        Log.e(TAG, "playerFailed [" + error.b + "]", error);
    }

    @Override
    public void a(int reason) {
        Log.d(TAG, "positionDiscontinuity [" + reason + "]");
    }
}
