/*
 * Holds one programme's fields as read from JSON. load fetches a channel's day from the server
 * through ActManager and turns each entry of its "list" array into an EpgObj. equals and hashCode
 * let lists of programmes be compared or kept in sets.
 */
package com.vallarex.playback;

import android.text.TextUtils;

import com.manager.ActManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A programme: its title, its start and end as shown (HH:mm) and as epoch seconds.
 */
public class EpgObj {
    public String title;
    public String showPlayTime;
    public String showEndTime;
    public String playTimestamp;
    public String endTimestamp;

    public static EpgObj fromJson(JSONObject json) {
        EpgObj epg = new EpgObj();
        epg.title = json.optString("title");
        epg.showPlayTime = json.optString("showPlayTime");
        epg.showEndTime = json.optString("showEndTime");
        epg.playTimestamp = json.optString("playTimestamp");
        epg.endTimestamp = json.optString("endTimestamp");
        return epg;
    }

    /** A channel's programmes on a date (yyyy-MM-dd), from the server, in time order. */
    public static List<EpgObj> load(String channelId, String date) throws Exception {
        // getJSONArray and getJSONObject throw when "list" is missing or an entry is not an
        // object, so the whole load fails rather than returning part of a day.
        JSONArray array = ActManager.getIns().getJson("epg", "channelId", channelId, "date", date).getJSONArray("list");
        List<EpgObj> epgs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) epgs.add(fromJson(array.getJSONObject(i)));
        return epgs;
    }

    public String getTitle() {
        return title;
    }

    public String getShowPlayTime() {
        return showPlayTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public String getPlayTimestamp() {
        return playTimestamp;
    }

    public String getEndTimestamp() {
        return endTimestamp;
    }

    /**
     * The same programme: same title and same time range.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EpgObj)) return false;
        EpgObj o = (EpgObj) obj;
        // The shown times are left out, so two entries with the same title and timestamps are
        // equal even if their HH:mm strings differ.
        return TextUtils.equals(title, o.title) && TextUtils.equals(playTimestamp, o.playTimestamp)
                && TextUtils.equals(endTimestamp, o.endTimestamp);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal programmes always get the same
        // hash.
        return (title + playTimestamp + endTimestamp).hashCode();
    }

    @Override
    public String toString() {
        return "EpgObj:[" + showPlayTime + "-" + showEndTime + " " + title + "]";
    }
}
