/*
 * DbHolder backed by SQLite. The readable and writable databases are each opened once on first use
 * and kept in a Session. save inserts a row with the current time, or replaces the row with the
 * same id, so list, sorted by time descending, puts recently saved movies first. The table name
 * goes straight into the SQL, so callers pass DbHolder.FAV or DbHolder.HISTORY.
 */
package com.local.db.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;

public class DbSessionImpl implements DbHolder {

    /** An open database of the store. */
    public static class Session {
        public SQLiteDatabase database;

        public Session(SQLiteDatabase database) {
            this.database = database;
        }

        public SQLiteDatabase getDatabase() {
            return database;
        }
    }

    public SQLiteOpenHelper openHelper;
    public Session readSession;
    public Session writeSession;

    public DbSessionImpl(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    /**
     * Synchronized so that two first calls at once open only one database.
     */
    public synchronized SQLiteDatabase read() {
        if (readSession == null) readSession = new Session(openHelper.getReadableDatabase());
        return readSession.getDatabase();
    }

    public synchronized SQLiteDatabase write() {
        if (writeSession == null) writeSession = new Session(openHelper.getWritableDatabase());
        return writeSession.getDatabase();
    }

    @Override
    public void save(String table, VODMovie movie) {
        ContentValues values = new ContentValues();
        values.put("id", movie.id);
        values.put("kid", movie.kid);
        values.put("title", movie.title);
        values.put("img", movie.img);
        values.put("text", movie.text);
        values.put("url", movie.url);
        // Saving again refreshes time, which moves the movie to the top of list.
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE swaps out an existing row with the same id instead of failing.
        write().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public void delete(String table, int id) {
        // An id with no row deletes nothing and does not throw.
        write().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public boolean contains(String table, int id) {
        try (Cursor c = read().query(table, new String[]{"id"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null)) {
            // True when at least one row has the id.
            return c.moveToFirst();
        }
    }

    @Override
    public List<VODMovie> list(String table) {
        List<VODMovie> movies = new ArrayList<>();
        // Rows come back newest first. An empty table gives an empty list.
        try (Cursor c = read().query(table, null, null, null, null, null, "time DESC")) {
            while (c.moveToNext()) {
                VODMovie movie = new VODMovie();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                // from the table.
                movie.id = c.getInt(c.getColumnIndexOrThrow("id"));
                movie.kid = c.getInt(c.getColumnIndexOrThrow("kid"));
                movie.title = c.getString(c.getColumnIndexOrThrow("title"));
                movie.img = c.getString(c.getColumnIndexOrThrow("img"));
                movie.text = c.getString(c.getColumnIndexOrThrow("text"));
                movie.url = c.getString(c.getColumnIndexOrThrow("url"));
                movies.add(movie);
            }
        }
        return movies;
    }
}
