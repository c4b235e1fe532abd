/*
 * Shows one movie's poster, title and text, and plays it through a single player that moves
 * between two views. play builds the player on first use and attaches it to the small screen.
 * enterFullScreen and exitFullScreen then swap it between the small and the full screen view, and
 * the full screen view's menu-key listener opens the menu. Favourite and history state live in the
 * shared DbHolder, and showFav keeps both favourite labels in step with it. Teardown of the view
 * releases the player and cuts the handler off from the fragment, so late messages do nothing.
 */
package core.vod.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.ethtv.R;
import com.bumptech.glide.Glide;
import com.linklib.utils.HostUtil;
import com.google.android.exoplayer2.ui.PlayerView;
import com.local.db.session.DbHolder;
import com.local.db.session.DbSessionHolder;
import com.models.vod.datas.VODMovie;
import com.utils.AppMain;
import com.vod.core.util.FocusUtil;

import c.f.a.a.c0;
import c.f.a.a.e_2;
import c.f.a.a.g_2;
import c.f.a.a.k0.d_2;
import c.f.a.a.k0.u.b_2;
import c.f.a.a.k0.u.f_2;
import c.f.a.a.k0.u.j;
import c.f.a.a.m0.a_2;
import c.f.a.a.m0.c_2;
import c.f.a.a.o0.m;

import core.vod.main.util.FragmentTracker;

/**
 * A movie: its poster, title and text; it plays in a small screen that a click makes full screen,
 * where the menu key opens a menu.
 */
public class VodDetailFragment extends Fragment {

    /**
     * One static instance serves every detail fragment. It is passed both into the c_2 built for a
     * new player and into each source's data source factory.
     */
    public static final m BANDWIDTH_METER = new m();

    public boolean fullScreen;
    public View menuView;
    public DetailHandler handler;
    public SmallScreenView smallScreenView;
    public VODMovie movie;
    public View infoV;
    public PlayerView fullScreenView;
    public TextView favV;
    public TextView menuFavV;
    /**
     * Null until the first play, and null again after onDestroyView; the full screen methods move
     * it between the two views.
     */
    public c0 player;

    /**
     * The movie must be set before onCreateView, which reads its title, text, image, url and id.
     */
    public static VodDetailFragment newInstance(Activity activity, VODMovie movie) {
        VodDetailFragment fragment = new VodDetailFragment();
        fragment.movie = movie;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vod_detail, container, false);
        handler = new DetailHandler(this);
        infoV = v.findViewById(R.id.vod_info_v);
        smallScreenView = v.findViewById(R.id.vod_small_v);
        fullScreenView = v.findViewById(R.id.vod_full_v);
        menuView = v.findViewById(R.id.vod_menu_v);
        favV = v.findViewById(R.id.vod_fav_v);
        menuFavV = v.findViewById(R.id.vod_menu_fav_v);
        ((TextView) v.findViewById(R.id.vod_title_v)).setText(movie.title);
        ((TextView) v.findViewById(R.id.vod_text_v)).setText(movie.text);
        Glide.with(this).load(HostUtil.Ins().dataUrl(movie.img)).placeholder(R.drawable.home_movies_def_img)
                .into((ImageView) v.findViewById(R.id.vod_poster_v));
        View playV = v.findViewById(R.id.vod_play_v);
        playV.setOnClickListener(view -> play());
        favV.setOnClickListener(view -> toggleFav());
        menuFavV.setOnClickListener(view -> toggleFav());
        v.findViewById(R.id.vod_menu_back_v).setOnClickListener(view -> exitFullScreen());
        smallScreenView.setOnClickListener(view -> enterFullScreen());
        // Only the menu key is handled: its down event opens the menu and focuses its favourite
        // button. Both down and up return true, so neither goes further, while any other key
        // returns false and passes on.
        fullScreenView.setOnKeyListener((view, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_MENU) return false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                menuView.setVisibility(View.VISIBLE);
                menuFavV.requestFocus();
            }
            return true;
        });
        showFav();
        playV.requestFocus();
        return v;
    }

    /** Plays the movie from its start in the small screen and puts it in the history. */
    public void play() {
        // History is saved on every call, before playback, so a replay saves the movie again.
        DbSessionHolder.getIns().dbHolder.save(DbHolder.HISTORY, movie);
        // The player is built once and reused, and only this first build attaches it to the small
        // screen's player view.
        if (player == null) {
            player = new c0(new g_2(getContext(), null, AppMain.useExtensionRenderers() ? 1 : 0), new c_2(new a_2.a_3(BANDWIDTH_METER)), new e_2());
            player.b.a(true);
            smallScreenView.playerView.setPlayer(player);
        }
        j source = new j(Uri.parse(HostUtil.Ins().dataUrl(movie.url)), new b_2(AppMain.buildDataSourceFactory(BANDWIDTH_METER)),
                f_2.a, new d_2(), 3, handler, null, null, false, null);
        player.b.a(source, true, false);
    }

    public void toggleFav() {
        DbHolder db = DbSessionHolder.getIns().dbHolder;
        // Membership is checked by movie id, so another object with the same id counts as the same
        // favourite.
        if (db.contains(DbHolder.FAV, movie.id)) {
            db.delete(DbHolder.FAV, movie.id);
        } else {
            db.save(DbHolder.FAV, movie);
        }
        showFav();
    }

    public void showFav() {
        // The label names what a click would do: vod_unfav while the movie is a favourite, vod_fav
        // otherwise.
        int text = DbSessionHolder.getIns().dbHolder.contains(DbHolder.FAV, movie.id) ? R.string.vod_unfav : R.string.vod_fav;
        favV.setText(text);
        menuFavV.setText(text);
    }

    public void enterFullScreen() {
        // Going full screen before any play first starts playback, so there is a player to show.
        if (player == null) play();
        fullScreen = true;
        infoV.setVisibility(View.GONE);
        // Detaching from the small view before attaching to the full one keeps the player in one
        // view at a time.
        smallScreenView.setVisible(false);
        smallScreenView.playerView.setPlayer(null);
        fullScreenView.setPlayer(player);
        fullScreenView.setVisibility(View.VISIBLE);
        FocusUtil.requestFocus(fullScreenView, true, true);
    }

    public void exitFullScreen() {
        fullScreen = false;
        menuView.setVisibility(View.GONE);
        fullScreenView.setVisibility(View.GONE);
        fullScreenView.setPlayer(null);
        smallScreenView.playerView.setPlayer(player);
        infoV.setVisibility(View.VISIBLE);
        smallScreenView.setVisible(true);
        // Focus returns to the small screen, so another click enters full screen again.
        smallScreenView.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (player != null) {
            // Nulled after release, so a recreated view makes play build a fresh player instead of
            // reusing the released one.
            player.release();
            player = null;
        }
        // Dropping pending messages and clearing the fragment means any message that still arrives
        // finds null and returns without touching views.
        handler.removeCallbacksAndMessages(null);
        handler.fragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentTracker.getInstance().drop(this);
    }

    public static class DetailHandler extends Handler {
        public VodDetailFragment fragment;

        public DetailHandler(VodDetailFragment fragment) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends.
            super(Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // 57 closes the full screen menu.
            if (fragment == null || msg.what != 57) return;
            fragment.menuView.setVisibility(View.GONE);
            fragment.fullScreenView.requestFocus();
        }
    }

    /** The small screen the movie plays in. */
    public static class SmallScreenView extends FrameLayout {
        public PlayerView playerView;

        public SmallScreenView(Context context, AttributeSet attrs) {
            super(context, attrs);
            playerView = new PlayerView(context);
            // Left unfocusable so focus and clicks land on this frame and its click listener.
            playerView.setFocusable(false);
            addView(playerView);
        }

        public void setVisible(boolean visible) {
            setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
