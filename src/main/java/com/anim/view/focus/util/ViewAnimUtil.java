package com.anim.view.focus.util;

import android.view.View;

import com.vod.core.util.FocusUtil;

import okhttp3.OkHttpClient;

public class ViewAnimUtil {

    /** The client that downloads are built from. */
    public static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Gives the view the focus when focus is set.
     */
    public static void focusView(View view, boolean focus) {
        if (view == null || !focus) return;
        FocusUtil.requestFocus(view, true, view.isFocusableInTouchMode());
    }
}
