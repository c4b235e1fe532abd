/*
 * Fetches video-on-demand data through ActManager.getJson: kinds() builds VODKind objects from the
 * "list" array, and kindMovies, hotMovies and search all parse a "movies" array with movies().
 * loadKinds runs on ActManager's executor, caches the kinds in kindList and posts them to a
 * Handler as message 28. LoadTask fetches one kind's home movies, stores them in VodDataStore and
 * posts message 30. cancelLoad stops whatever task and future are held in loadTask and loadFuture.
 */
package com.vod.core.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.ethtv.R;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.manager.ActManager;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.vod.core.data.local.store.VodDataStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Loads the video-on-demand kinds and movies from the server.
 */
public class VodHelper {

    public static final String TAG = "VodHelper";
    /** The pid the home screen's movies are stored under. */
    public static final int HOME_PID = Integer.MAX_VALUE - 3;
    /** The pid of the hot movies kind. */
    public static final int HOT_PID = Integer.MAX_VALUE - 1;
    /**
     * Page size of the home load: LoadTask fetches page 0 with 3 movies for ordinary kinds.
     */
    public static final int HOME_MOVIES = 3;

    public static VodHelper ins;

    public List<VODKind> kindList;
    public List<VODMovie> movieList;
    public Future<?> loadFuture;
    public LoadTask loadTask;

    public static synchronized VodHelper getIns() {
        if (ins == null) {
            ins = new VodHelper();
        }
        return ins;
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        // cancel(true) interrupts the task if it is running; setting the task's flag as well keeps
        // it from publishing its results even when the network call finishes anyway.
        if (loadFuture != null) {
            loadFuture.cancel(true);
            loadFuture = null;
        }
    }

    /**
     * Sends handler message 28 with the kinds (the cached ones unless refresh is set).
     */
    public void loadKinds(Context context, Handler handler, boolean refresh) {
        String key = context.getString(R.string.load_datas);
        ActManager.getIns().submit(() -> {
            // Stays null when fetching fails, so the handler then gets a null list; a failed
            // refresh leaves the earlier kindList in place.
            ArrayList<VODKind> kinds = null;
            try {
                if (refresh || kindList == null) kindList = kinds();
                // The handler gets a copy, so changes made by a receiver do not touch the cache.
                kinds = new ArrayList<>(kindList);
            } catch (Exception e) {
                MLog.d(TAG, "loadKinds " + e);
            }
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(key, kinds);
            Utils.sendMsg(handler, bundle, 28);
        });
    }

    public static ArrayList<VODKind> kinds() throws Exception {
        JSONArray array = ActManager.getIns().getJson("vod/kinds").getJSONArray("list");
        ArrayList<VODKind> kinds = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            VODKind kind = new VODKind();
            kind.setKid(o.optInt("kid"));
            kind.setPid(o.optInt("pid"));
            kind.setName(o.optString("name"));
            kind.setSort(o.optInt("sort"));
            kinds.add(kind);
        }
        return kinds;
    }

    public static ArrayList<VODMovie> movies(JSONObject answer) {
        // A missing "movies" array gives an empty list instead of an error.
        JSONArray array = answer.optJSONArray("movies");
        ArrayList<VODMovie> movies = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) movies.add(VODMovie.fromJson(array.optJSONObject(i)));
        return movies;
    }

    /** A page of a kind's movies. */
    public static ArrayList<VODMovie> kindMovies(int kid, int page, int size) throws Exception {
        return movies(ActManager.getIns().getJson("vod/movies", "kid", String.valueOf(kid), "page", String.valueOf(page), "size", String.valueOf(size)));
    }

    public static ArrayList<VODMovie> hotMovies(int kid) throws Exception {
        return movies(ActManager.getIns().getJson("vod/hot", "kid", String.valueOf(kid)));
    }

    public static ArrayList<VODMovie> search(String key) throws Exception {
        return movies(ActManager.getIns().getJson("vod/search", "key", key));
    }

    /**
     * Loads a kind's home movies (its hot movies for the hot kind), stores them under HOME_PID
     * and sends handler message 30 with them.
     */
    public static class LoadTask implements Runnable {
        public Context context;
        public VodHelper helper;
        public VODKind kind;
        public Handler handler;
        public volatile boolean cancelled;

        public LoadTask(Context context, VodHelper helper, VODKind kind, Handler handler) {
            this.context = context;
            this.helper = helper;
            this.kind = kind;
            this.handler = handler;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            ArrayList<VODMovie> movies;
            try {
                // Hot kinds, marked by pid HOT_PID, come from vod/hot; other kinds get the first
                // HOME_MOVIES of their movies.
                movies = kind.getPid() == HOT_PID ? hotMovies(kind.getKid()) : kindMovies(kind.getKid(), 0, HOME_MOVIES);
            } catch (Exception e) {
                MLog.d(TAG, "LoadTask " + e);
                // A failed fetch still reaches the handler, as an empty list.
                movies = new ArrayList<>();
            }
            // Checked after the network call, so a cancelled task does not replace movieList,
            // store its movies or send them.
            if (cancelled) return;
            helper.movieList = movies;
            // Stored under HOME_PID and keyed by the kind's kid, so the home rows can be read back
            // by position.
            VodDataStore.getIns().putMovies(HOME_PID, kind.getKid(), movies);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
            Utils.sendMsg(handler, bundle, 30);
        }
    }
}
