package com.vallarex.playback;

import org.json.JSONObject;

/**
 * A channel: its number (id), the server's channel id, its name and its stream URL (relative to
 * the data host unless it starts with http).
 */
public class Chal {
    public int id;
    public String channelId;
    public String name;
    public String url;

    public static Chal fromJson(JSONObject json) {
        Chal chal = new Chal();
        chal.id = json.optInt("id");
        chal.channelId = json.optString("channelId");
        chal.name = json.optString("name");
        chal.url = json.optString("url");
        return chal;
    }

    public int getId() {
        return id;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "Chal:[id=" + id + ", channelId=" + channelId + ", name=" + name + ", url=" + url + "]";
    }
}
