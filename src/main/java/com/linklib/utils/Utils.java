/*
 * Reports network connectivity and sends Handler messages. Every send quietly does nothing when
 * the Handler is null.
 */
package com.linklib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class Utils {

    public static boolean isNetAvailable(Context context) {
        return isNetAvailableWithInfo(context) != null;
    }

    /**
     * The active network when it is connected, else null.
     */
    public static NetworkInfo isNetAvailableWithInfo(Context context) {
        // A missing ConnectivityManager, or no active network, counts as offline.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting is not counted as available.
        return info != null && info.isConnected() ? info : null;
    }

    public static void sendMsg(Handler handler, int what) {
        if (handler != null) handler.sendEmptyMessage(what);
    }

    public static void sendMsg(Handler handler, int what, long delay) {
        if (handler != null) handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * obj becomes the Message's obj field.
     */
    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, obj));
    }

    /**
     * The Bundle is carried as the message's data, read by the handler with getData().
     */
    public static void sendMsg(Handler handler, Bundle data, int what) {
        if (handler == null) return;
        Message msg = Message.obtain(handler, what);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * arg1 carries the value, and arg2 is always 0.
     */
    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        if (handler != null) handler.sendMessage(Message.obtain(handler, what, arg1, 0));
    }
}
