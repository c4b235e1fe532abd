// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package c.f.a.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import c.f.a.a.k0.q;
import c.f.a.a.k0.u.j;
import c.f.a.a.m0.c_2;

import java.util.concurrent.CopyOnWriteArraySet;

public class c0 {
    public final g_2 renderersFactory;
    public final c_2 trackSelector;
    public final e_2 loadControl;
    public final Inner b = new Inner();
    public final CopyOnWriteArraySet<x.a_2> f = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<x.a_2> g = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<x.a_2> h = new CopyOnWriteArraySet<>();
    /** Listeners are called on the looper of the thread that created the player. */
    public final Handler handler;

    /** The source last prepared; null when idle after a reset stop. */
    public j source;
    /** 1 idle, 2 buffering, 3 ready. */
    public int state = 1;
    public boolean playWhenReady;
    public int window;
    public boolean released;
    private long position;
    private long positionTime;
    private int generation;

    public c0(g_2 renderersFactory, c_2 trackSelector, e_2 loadControl) {
        this.renderersFactory = renderersFactory;
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public int q() {
        return window;
    }

    /** Position in ms; it advances with the clock while ready and playing. */
    public long h() {
        if (state == 3 && playWhenReady) {
            return position + (SystemClock.elapsedRealtime() - positionTime);
        }
        return position;
    }

    public boolean k() {
        return playWhenReady;
    }

    public void release() {
        settle();
        released = true;
        generation++;
        state = 1;
        handler.removeCallbacksAndMessages(null);
        b.listeners.clear();
    }

    private void settle() {
        position = h();
        positionTime = SystemClock.elapsedRealtime();
    }

    /** Reports the state as it is when the message runs, unless a later prepare/stop/release came first. */
    private void postState() {
        final int gen = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || gen != generation) {
                    return;
                }
                for (x.a_2 listener : b.listeners) {
                    listener.a(playWhenReady, state);
                }
            }
        });
    }

    public class Inner implements x {
        public final CopyOnWriteArraySet<x.a_2> listeners = new CopyOnWriteArraySet<>();

        public void a(x.a_2 listener) {
            listeners.add(listener);
        }

        public void a(boolean playWhenReady) {
            if (c0.this.playWhenReady == playWhenReady) {
                return;
            }
            settle();
            c0.this.playWhenReady = playWhenReady;
            postState();
        }

        public void a(int windowIndex, long positionMs) {
            window = windowIndex;
            position = positionMs;
            positionTime = SystemClock.elapsedRealtime();
        }

        public void a(j mediaSource, boolean resetPosition, boolean resetState) {
            if (released) {
                return;
            }
            if (resetPosition) {
                window = 0;
                position = 0;
                positionTime = SystemClock.elapsedRealtime();
            } else {
                settle();
            }
            if (resetState) {
                trackSelector.d = null;
            }
            source = mediaSource;
            state = 2;
            final int gen = ++generation;
            postState();
            // Preparing reads nothing from the source in this stub: one handler message later it
            // reports an empty track group array and empty selections, then goes straight to ready
            // (3). The player class this stub imitates has to load and parse the stream before it
            // reports tracks or leaves buffering.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (released || gen != generation) {
                        return;
                    }
                    trackSelector.d = new c.f.a.a.m0.e_2.a_2(renderersFactory.rendererTypes);
                    q trackGroups = new q();
                    c.f.a.a.m0.g_2 selections = new c.f.a.a.m0.g_2();
                    for (x.a_2 listener : listeners) {
                        listener.a(trackGroups, selections);
                    }
                    positionTime = SystemClock.elapsedRealtime();
                    state = 3;
                    for (x.a_2 listener : listeners) {
                        listener.a(playWhenReady, state);
                    }
                }
            });
        }

        public void c(boolean reset) {
            if (released) {
                return;
            }
            settle();
            generation++;
            state = 1;
            if (reset) {
                source = null;
                window = 0;
                position = 0;
            }
            postState();
        }
    }
}
