/*
 * Stand-in for a native media player library (not served). The app only loads it and profiles
 * the native side; this keeps that state so the calls can run on the JVM.
 */
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {

    public static boolean librariesLoaded;
    public static String profiling;

    public static void loadLibrariesOnce(Object libLoader) {
        librariesLoaded = true;
    }

    public static void native_profileBegin(String libName) {
        profiling = libName;
    }

    public static void native_profileEnd() {
        profiling = null;
    }
}
