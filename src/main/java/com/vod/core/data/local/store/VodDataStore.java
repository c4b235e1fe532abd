/*
 * Keeps each kind's movie list in a concurrent map under the key "pid:kid", in one lazily made
 * shared instance, so a list stored by a background load can be read by position from the UI;
 * getMovie gives null for an unknown key or a position out of range.
 */
package com.vod.core.data.local.store;

import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The movies loaded for each kind, kept by (pid, kid).
 */
public class VodDataStore {

    public static VodDataStore ins;

    public Map<String, List<VODMovie>> movies = new ConcurrentHashMap<>();

    public static synchronized VodDataStore getIns() {
        if (ins == null) {
            ins = new VodDataStore();
        }
        return ins;
    }

    public void putMovies(int pid, int kid, List<VODMovie> list) {
        // Stores a copy, so later changes to the caller's list do not reach it.
        movies.put(pid + ":" + kid, new ArrayList<>(list));
    }

    public VODMovie getMovie(int pid, int kid, int position) {
        List<VODMovie> list = movies.get(pid + ":" + kid);
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }
}
