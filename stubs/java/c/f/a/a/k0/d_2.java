// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.k0;

/** Composite loader factory. */
public class d_2 {
}
