// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.k0;

import java.io.IOException;

/** Thrown when playback has fallen behind the live window. */
public class a_2 extends IOException {
}
