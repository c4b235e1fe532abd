// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a;

public class e_2 {
}
