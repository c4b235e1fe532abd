// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a;

public class h extends Exception {
    /** Error type; 0 is a source error. */
    public final int b;

    public h(int type, Throwable cause) {
        super(cause);
        b = type;
    }
}
