package com.anim.view.focus.util;

import android.view.View;

import com.vod.core.util.FocusUtil;

import okhttp3.OkHttpClient;

public class ViewAnimUtil {

    /** The client that downloads are built from. */
    public static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Makes the view the default focus: it takes the focus when focus is set and no other view of
     * its window holds it.
     */
    public static void focusView(View view, boolean focus) {
        if (view == null || !focus) return;
        View focused = view.getRootView().findFocus();
        if (focused != null && focused != view) return;
        FocusUtil.requestFocus(view, true, view.isFocusableInTouchMode());
    }
}
