// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.m0;

import c.f.a.a.o0.m;

public class a_2 {

    /** Track selection factory. */
    public static class a_3 {
        public final m bandwidthMeter;

        public a_3(m bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
