// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a;

import c.f.a.a.k0.q;
import c.f.a.a.m0.g_2;

public interface x {

    abstract class a_2 {
        public void a(boolean playWhenReady, int playbackState) {
        }

        public void a(q trackGroups, g_2 trackSelections) {
        }

        public void a(h error) {
        }

        public void a(int reason) {
        }
    }
}
