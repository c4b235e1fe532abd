/*
 * Serializable value that pairs a date string with a week number; dataOk reports it usable only
 * when the date is neither null nor empty.
 */
package com.vallarex.playback;

import android.text.TextUtils;

import java.io.Serializable;

public class ChalDate implements Serializable {
    public String date;
    public int weekId;

    public String getDate() {
        return date;
    }

    public int getWeekId() {
        return weekId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeekId(int weekId) {
        this.weekId = weekId;
    }

    @Override
    public String toString() {
        return "ChalDate:["+"weekId="+weekId+", date="+date+"]";
    }

    public boolean dataOk(){
        return !TextUtils.isEmpty(date);
    }
}
