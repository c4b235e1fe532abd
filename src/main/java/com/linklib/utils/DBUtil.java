package com.linklib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.linklib.data.UsrInfo;

/**
 * Keeps the account the user last signed in with.
 */
public class DBUtil {

    public static final String PREFS = "usr_info";

    /**
     * Writes the saved account into UsrInfo, so the first sign-in uses it.
     */
    public static void writeUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UsrInfo usrInfo = UsrInfo.Ins();
        usrInfo.setUsrID(sp.getString("id", null));
        usrInfo.setUsrPS(sp.getString("ps", null));
    }

    public static void saveUserInfo(Context context, UsrInfo usrInfo) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("id", usrInfo.usrID).putString("ps", usrInfo.usrPS).apply();
    }
}
