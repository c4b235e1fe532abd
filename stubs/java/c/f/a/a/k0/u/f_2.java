// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.k0.u;

/** HLS extractor factory. */
public class f_2 {
    public static final f_2 a = new f_2();
}
