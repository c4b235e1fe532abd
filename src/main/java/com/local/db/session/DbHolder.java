package com.local.db.session;

import com.models.vod.datas.VODMovie;

import java.util.List;

/**
 * Favourite and watched movies, newest first.
 */
public interface DbHolder {

    String FAV = "fav";
    String HISTORY = "history";

    /** Adds the movie to the table, or moves it to the top. */
    void save(String table, VODMovie movie);

    void delete(String table, int id);

    boolean contains(String table, int id);

    List<VODMovie> list(String table);
}
