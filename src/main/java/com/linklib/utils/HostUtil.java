package com.linklib.utils;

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

    public void release() {
        curDataHost = "";
        ins = null;
    }
}
