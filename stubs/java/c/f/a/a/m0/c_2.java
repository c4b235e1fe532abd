// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.m0;

/** Default track selector. */
public class c_2 extends e_2 {
    public final c.f.a.a.m0.a_2.a_3 trackSelectionFactory;

    public c_2(c.f.a.a.m0.a_2.a_3 trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
