/*
 * Builds a Kind from its JSON object and the full channel array: every channel whose "kinds" array
 * holds the kind's id becomes a Chal in chals, in the order of the channel array.
 */
package com.vallarex.live;

import com.vallarex.playback.Chal;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of live channel: its id, its name and the channels that list its id among their kinds.
 */
public class Kind {
    public int id;
    public String name;
    public List<Chal> chals = new ArrayList<>();

    public static Kind fromJson(JSONObject json, JSONArray channels) {
        Kind kind = new Kind();
        kind.id = json.optInt("id");
        kind.name = json.optString("name");
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            JSONArray kinds = channel.optJSONArray("kinds");
            // A channel without a "kinds" array is skipped, and break stops at the first match, so
            // a channel that lists the id twice is added only once.
            for (int k = 0; kinds != null && k < kinds.length(); k++) {
                if (kinds.optInt(k) == kind.id) {
                    kind.chals.add(Chal.fromJson(channel));
                    break;
                }
            }
        }
        return kind;
    }

    public String getName() {
        return name;
    }
}
