/*
 * Process-wide holder of the DbHolder store. It stays null until LocalDbManager.init sets it.
 */
package com.local.db.session;

public class DbSessionHolder {

    public static DbSessionHolder ins;

    public DbHolder dbHolder;

    public static synchronized DbSessionHolder getIns() {
        if (ins == null) {
            ins = new DbSessionHolder();
        }
        return ins;
    }
}
