// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.k0.u.p;

/** Play window of a programme. */
public class d_2 {
    /** Play start, epoch seconds. */
    public String a;
    /** Play end, epoch seconds. */
    public String b;
}
