/*
 * Holds one movie from the server's answers and carries it between screens. fromJson fills it from
 * a JSON object, and writeToParcel, the Parcel constructor and CREATOR rebuild it on the other
 * side of an Intent or Bundle. Equality and hash go by id alone, so two copies with different
 * titles count as the same movie in sets, lists and contains checks.
 */
package com.models.vod.datas;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Parcelable movie passed between screens; img and url are relative to the data host unless they
 * start with http.
 */
public class VODMovie implements Parcelable {

    public int id;

    public int kid;

    public String title;

    public String img;

    public String text;

    public String url;

    public int hot;

    public int year;

    public VODMovie() {

    }

    /**
     * Missing keys do not give null: optInt falls back to 0 and optString to an empty string, so a
     * movie without "img" has img equal to "".
     */
    public static VODMovie fromJson(JSONObject json) {
        VODMovie movie = new VODMovie();
        movie.id = json.optInt("id");
        movie.kid = json.optInt("kid");
        movie.title = json.optString("title");
        movie.img = json.optString("img");
        movie.text = json.optString("text");
        movie.url = json.optString("url");
        movie.hot = json.optInt("hot");
        movie.year = json.optInt("year");
        return movie;
    }

    public int getId() {
        return id;
    }

    public int getKid() {
        return kid;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object obj) {
        // Only id is compared, which matches hashCode returning id, so equal movies always share a
        // hash bucket.
        return obj instanceof VODMovie && ((VODMovie) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "VODMovie{id=" + id + ", kid=" + kid + ", title='" + title + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match VODMovie(Parcel).
        dest.writeInt(id);
        dest.writeInt(kid);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeString(text);
        dest.writeString(url);
        dest.writeInt(hot);
        dest.writeInt(year);
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them. A field that is added to
     * or moved in one method must change in the other too, or every later field is read from the
     * wrong bytes.
     */
    public VODMovie(Parcel in) {
        id = in.readInt();
        kid = in.readInt();
        title = in.readString();
        img = in.readString();
        text = in.readString();
        url = in.readString();
        hot = in.readInt();
        year = in.readInt();
    }

    /**
     * Android looks this field up by the exact name CREATOR to unparcel a VODMovie, so it must
     * stay public, static and named so.
     */
    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel source) {
            return new VODMovie(source);
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
        }
    };
}
