// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.k0.u;

import c.f.a.a.o0.g_2;

/** HLS data source factory. */
public class b_2 {
    public final g_2.a_2 dataSourceFactory;

    public b_2(g_2.a_2 dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }
}
