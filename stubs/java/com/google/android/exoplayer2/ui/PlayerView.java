// Stand-in for the app's modified video player library: a plain renderer stand-in that lets the app's code run.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.f.a.a.c0;
import c.f.a.a.k0.u.j;
import c.f.a.a.w;
import c.f.a.a.x;

/** Player view: shows what its player plays as text. */
public class PlayerView extends FrameLayout {
    public final TextView textView;
    public c0 player;
    public w playbackPreparer;
    private boolean useController = true;
    private final x.a_2 listener = new x.a_2() {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            update();
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        textView = new TextView(context);
        addView(textView);
    }

    public void setPlayer(c0 player) {
        if (this.player != null) {
            this.player.b.listeners.remove(listener);
        }
        this.player = player;
        if (player != null) {
            player.b.a(listener);
        }
        update();
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setPlaybackPreparer(w preparer) {
        playbackPreparer = preparer;
    }

    /** Uri and play window of the source, or nothing when idle. */
    private void update() {
        j source = player == null || player.state == 1 ? null : player.source;
        if (source == null) {
            textView.setText("");
            return;
        }
        String text = String.valueOf(source.uri);
        if (source.timeRange != null) {
            text += "\n" + source.timeRange.a + " - " + source.timeRange.b;
        }
        textView.setText(text);
    }
}
