/*
 * Singleton store of favourite and watched movies. init must run before DbSessionHolder's dbHolder
 * is used, because init is what sets it. The open helper creates the fav and history tables with
 * the same columns on first open. It then hands the helper to a DbSessionImpl, which does the
 * queries.
 */
package com.local.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.local.db.session.DbHolder;
import com.local.db.session.DbSessionHolder;
import com.local.db.session.DbSessionImpl;

/**
 * The local store of favourite and watched movies.
 */
public class LocalDbManager {

    public static final String DB_NAME = "local.db";

    public static LocalDbManager ins;

    public Context context;
    public SQLiteOpenHelper helper;

    public static synchronized LocalDbManager getIns() {
        if (ins == null) {
            ins = new LocalDbManager();
        }
        return ins;
    }

    public void init(Context ctx) {
        // Keeping the application context means the helper holds no activity alive.
        context = ctx.getApplicationContext();
        // Schema version 1. onUpgrade is empty, so raising the version changes no tables.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{DbHolder.FAV, DbHolder.HISTORY}) {
                    // id is the primary key, which lets DbSessionImpl's CONFLICT_REPLACE overwrite
                    // a movie saved again. time orders the lists.
                    db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, kid INTEGER, title TEXT,"
                            + " img TEXT, text TEXT, url TEXT, time INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Calling init again replaces both the helper and the registered store.
        DbSessionHolder.getIns().dbHolder = new DbSessionImpl(helper);
    }
}
