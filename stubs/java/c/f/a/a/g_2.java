// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a;

import android.content.Context;

public class g_2 {
    public final Context context;
    public final Object drmSessionManager;
    public final int extensionMode;
    /** Track type handled by each renderer, by renderer index: video, audio, text, metadata. */
    public final int[] rendererTypes = {2, 1, 3, 4};

    public g_2(Context context, Object drmSessionManager, int extensionMode) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
        this.extensionMode = extensionMode;
    }
}
