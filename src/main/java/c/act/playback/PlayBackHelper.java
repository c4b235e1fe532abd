/*
 * Loads the catch-up data on ActManager's shared executor and hands it to the playback screen.
 * LoadTask reads the channel and date lists from ActManager's JSON and stores them in this
 * helper's fields. It then sets dataReady, clears loadingData and calls the activity's
 * onGetDataOver. If anything in that read throws, LoadTask schedules itself again after RETRY_MS.
 * EpgTask, an inner class, reads the shared epgCache by channel and date, loads from EpgObj on a
 * miss, and passes the result to every registered EpgCallback.
 */
package c.act.playback;

import android.util.SparseArray;

import c.listener.playback.EpgCallback;

import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.MLog;
import com.manager.ActManager;
import com.renbevia.playback.PlaybackAct;
import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgObj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the catch-up channels, the week's dates and a channel's programmes on a date (kept per
 * channel and date).
 */
public class PlayBackHelper {
    public static final String TAG = "PlayBackHelper";
    public static final long RETRY_MS = 5000;

    public Future<?> loadFuture;
    public Future<?> epgFuture;
    /** A load that failed, waiting to try again. */
    public Future<?> pendingFuture;
    /**
     * Copy-on-write, so EpgTask can walk the listeners on a worker thread while others are added.
     */
    public List<EpgCallback> epgListeners = new CopyOnWriteArrayList<>();
    public SparseArray<Chal> chals;
    public List<ChalDate> chalDates;
    /**
     * Keyed "channelId@date"; nothing here removes entries, so each loaded pair is served from
     * memory afterwards.
     */
    public Map<String, SparseArray<EpgObj>> epgCache = new ConcurrentHashMap<>();
    public AtomicBoolean dataReady = new AtomicBoolean();
    public AtomicBoolean loadingData = new AtomicBoolean();

    public void addOnEpgListener(EpgCallback listener) {
        // A listener already registered is not added twice.
        if (listener != null && epgListeners != null && !epgListeners.contains(listener)) {
            epgListeners.add(listener);
        }
    }

    /** Items of a JSON array keyed 0..n-1, as the adapters read them. */
    public static SparseArray<Chal> toChals(JSONArray array) {
        SparseArray<Chal> chals = new SparseArray<>();
        // The key equals the array index, so adapter position i reads item i of the server's list.
        for (int i = 0; i < array.length(); i++) chals.put(i, Chal.fromJson(array.optJSONObject(i)));
        return chals;
    }

    /**
     * The channels and the week's dates; when both are in, dataReady is set and the activity's
     * listener hears onGetDataOver. A failed load tries again after RETRY_MS.
     */
    public static class LoadTask implements Runnable {
        public PlaybackAct activity;
        public PlayBackHelper helper;

        public LoadTask(PlaybackAct activity, PlayBackHelper helper) {
            this.activity = activity;
            this.helper = helper;
        }

        @Override
        public void run() {
            try {
                // A missing "channels" or "list" array throws JSONException, which lands in the
                // retry branch like a network failure.
                SparseArray<Chal> chals = toChals(ActManager.getIns().getJson("channels").getJSONArray("channels"));
                JSONArray dates = ActManager.getIns().getJson("dates").getJSONArray("list");
                List<ChalDate> chalDates = new ArrayList<>();
                for (int i = 0; i < dates.length(); i++) {
                    JSONObject o = dates.getJSONObject(i);
                    ChalDate date = new ChalDate();
                    date.setDate(o.optString("date"));
                    date.setWeekId(o.optInt("weekId"));
                    chalDates.add(date);
                }
                // Both lists are stored before dataReady is set. Because AtomicBoolean.set has
                // volatile semantics, a thread that reads dataReady as true also sees chals and
                // chalDates.
                helper.chals = chals;
                helper.chalDates = chalDates;
                helper.dataReady.set(true);
                helper.loadingData.set(false);
            } catch (Exception e) {
                // loadingData stays true through the retries, since only a successful pass clears
                // it.
                MLog.d(TAG, "LoadTask " + e);
                if (helper.loadingData == null) return;
                // The same task instance is rescheduled. Its Future is kept in pendingFuture so
                // the wait can be cancelled.
                helper.pendingFuture = ActManager.getIns().executor.schedule(this, RETRY_MS, TimeUnit.MILLISECONDS);
                return;
            }
            // This is outside the try, so an exception thrown by the listener does not trigger a
            // reload.
            OnSimpleActListener listener = activity.mOnExActListener;
            if (listener != null) listener.onGetDataOver();
        }
    }

    /**
     * A channel's programmes on a date, from the cache or the server, to the EPG listeners.
     */
    public class EpgTask implements Runnable {
        public String channelId;
        public String date;

        public EpgTask(PlaybackAct activity, PlayBackHelper helper, String channelId, String date) {
            this.channelId = channelId;
            this.date = date;
        }

        @Override
        public void run() {
            // For example, channel "7" and date "0503" share the cache slot "7@0503".
            String key = channelId + "@" + date;
            SparseArray<EpgObj> epgs = epgCache == null ? null : epgCache.get(key);
            // On a miss a new array is filled. If EpgObj.load throws, the listeners get an empty
            // array and nothing is cached, so the next request for that pair tries the server
            // again.
            if (epgs == null) {
                epgs = new SparseArray<>();
                try {
                    List<EpgObj> list = EpgObj.load(channelId, date);
                    for (int i = 0; i < list.size(); i++) epgs.put(i, list.get(i));
                    if (epgCache != null) epgCache.put(key, epgs);
                } catch (Exception e) {
                    MLog.d(TAG, "EpgTask " + e);
                }
            }
            // If the task's thread was interrupted, for example by cancelling its Future, the
            // listeners are not called, but a freshly loaded result stays in the cache.
            if (Thread.currentThread().isInterrupted() || epgListeners == null) return;
            for (EpgCallback l : epgListeners) l.onEpgLoaded(epgs);
        }
    }
}
