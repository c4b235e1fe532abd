// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.k0.u;

import android.net.Uri;
import android.os.Handler;

import c.f.a.a.k0.d_2;

/** HLS media source; keeps what it plays readable. */
public class j {
    public final Uri uri;
    /** Play window; null for live. */
    public final c.f.a.a.k0.u.p.d_2 timeRange;

    public j(Uri uri, b_2 dataSourceFactory, f_2 extractorFactory, d_2 loaderFactory,
             int minLoadableRetryCount, Handler eventHandler, c.f.a.a.p0.d_2 eventListener,
             c.f.a.a.k0.u.p.d_2 timeRange, boolean allowChunklessPreparation, Object tag) {
        this.uri = uri;
        this.timeRange = timeRange;
    }
}
