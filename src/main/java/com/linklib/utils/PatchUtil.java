package com.linklib.utils;

import android.view.View;

import com.android.ethtv.R;
import com.renbevia.MainActivity;

/**
 * Opens the screen that the launcher was started for (extra "page": live, vod, playback or fav)
 * once the start-up sign-in is over.
 */
public class PatchUtil {

    public static final String PAGE_KEY = "page";

    public static void jumpToOthPage(MainActivity activity) {
        if (activity == null || activity.getIntent() == null) return;
        String page = activity.getIntent().getStringExtra(PAGE_KEY);
        if (page == null) return;
        int id;
        switch (page) {
            case "live": id = R.id.home_live_v; break;
            case "vod": id = R.id.home_vod_v; break;
            case "playback": id = R.id.home_playback_v; break;
            case "fav": id = R.id.home_fav_v; break;
            default: return;
        }
        activity.getIntent().removeExtra(PAGE_KEY);
        View view = activity.findViewById(id);
        if (view != null) activity.jumpToOthPage(view);
    }
}
