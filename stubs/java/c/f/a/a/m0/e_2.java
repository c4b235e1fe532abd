// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a.m0;

/** Mapping track selector. */
public abstract class e_2 {
    /** Mapped track info; null until the player is prepared. */
    public a_2 d;

    public static class a_2 {
        /** Track type of each renderer, by renderer index. */
        public final int[] rendererTypes;

        public a_2(int[] rendererTypes) {
            this.rendererTypes = rendererTypes;
        }

        /** Track type handled by the renderer at rendererIndex. */
        public int a(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }
    }
}
