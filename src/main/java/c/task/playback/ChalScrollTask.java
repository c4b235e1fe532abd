package c.task.playback;

import com.renbevia.playback.PlaybackAct;

/**
 * Scrolls the channel list to the selected channel and gives it the focus.
 */
public class ChalScrollTask implements Runnable {
    public PlaybackAct activity;

    public ChalScrollTask(PlaybackAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.chalList == null || activity.chalAdapter == null) return;
        activity.chalList.requestFocus();
        activity.chalList.setSelection(activity.chalAdapter.getSelChalIndex());
    }
}
