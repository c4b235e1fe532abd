package c.listener.playback;

import android.view.View;

public interface WeekItemListener {

    /** A day of the week bar was chosen. */
    void onItemClick(View view, int position);
}
