package c.task.playback;

import com.renbevia.playback.PlaybackAct;

/**
 * Scrolls the week bar to the day being browsed and marks it.
 */
public class WeekScrollTask implements Runnable {
    public PlaybackAct activity;

    public WeekScrollTask(PlaybackAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.weekRootV == null || activity.weekAdapter == null) return;
        int index = Math.max(0, activity.weekAdapter.getWeekSelIndex());
        activity.weekRootV.scrollToPosition(index);
        activity.weekAdapter.markCurDate(index);
    }
}
