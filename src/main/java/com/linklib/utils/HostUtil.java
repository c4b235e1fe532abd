package com.linklib.utils;

import android.text.TextUtils;

/**
 * The data host that image and stream paths of the server's answers are relative to.
 */
public class HostUtil {

    public static HostUtil ins;

    public volatile String curDataHost = "";

    public static synchronized HostUtil Ins() {
        if (ins == null) {
            ins = new HostUtil();
        }
        return ins;
    }

    public String getCurDataHost() {
        return curDataHost;
    }

    public void setCurDataHost(String host) {
        curDataHost = host == null ? "" : host;
    }

    /** An image or stream path of the server's answers made absolute against the data host. */
    public String dataUrl(String path) {
        return TextUtils.isEmpty(path) || path.startsWith("http") ? path : curDataHost + path;
    }

    public void release() {
        curDataHost = "";
        ins = null;
    }
}
