package c.listener.playback;

import android.util.SparseArray;

import com.vallarex.playback.EpgObj;

public interface EpgCallback {

    /** A channel's programmes on a date, keyed 0..n-1 in time order. */
    void onEpgLoaded(SparseArray<EpgObj> epgs);
}
