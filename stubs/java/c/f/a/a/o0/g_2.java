// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.o0;

public class g_2 {

    /** Data source factory. */
    public static class a_2 {
        public final String userAgent;
        public final m bandwidthMeter;

        public a_2(String userAgent, m bandwidthMeter) {
            this.userAgent = userAgent;
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
