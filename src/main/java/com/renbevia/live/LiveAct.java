/*
 * Runs the live TV screen. Once signed in, it loads the kinds with their channels through
 * ActManager, shows a kind's channels as the focus moves over the kinds, plays a clicked channel
 * and fetches that channel's programmes for today. Background tasks post their results to
 * MessageHandler: 1 for the kinds and 2 for the programmes, and it fills the adapters on the UI
 * thread. ActListener follows the sign-in state while the screen is started. Destroying the screen
 * nulls the back references, so late callbacks find null and do nothing.
 */
package com.renbevia.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.f.a.a.c0;
import c.f.a.a.e_2;
import c.f.a.a.m0.c_2;
import c.f.a.a.p0.d_2;

import com.android.ethtv.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.manager.ActManager;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;
import com.vallarex.live.ChalAdapter;
import com.vallarex.live.ForeshowAdapter;
import com.vallarex.live.Kind;
import com.vallarex.live.KindAdapter;
import com.vallarex.playback.Chal;
import com.vallarex.playback.EpgObj;
import com.views.MListView;
import com.vod.core.util.FocusUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

/**
 * Live TV: the kinds, a kind's channels, the channel playing and its programmes for today with
 * the one on air marked.
 */
public class LiveAct extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, ForeshowAdapter.ItemKeyListener {

    public static final String TAG = "TV_LIVE";
    /**
     * One instance is shared by every LiveAct; both the data source factory and the track selector
     * are built with it.
     */
    public static final c.f.a.a.o0.m BANDWIDTH_METER = new c.f.a.a.o0.m();

    /**
     * Holds the activity only until onExecDestroy nulls it. The second null check, inside the
     * posted block, covers a destroy that lands between onAct and the block running on the UI
     * thread.
     */
    public static class ActListener extends OnSimpleActListener {
        public LiveAct activity;

        public ActListener(LiveAct act) {
            activity = act;
        }

        @Override
        public void onAct(boolean isSuccess, String desc) {
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                if (activity == null) return;
                // A failed sign-in hands desc back to the launcher under "INFO_KEY" and leaves.
                if (!isSuccess) {
                    Intent intent = new Intent();
                    intent.putExtra("INFO_KEY", desc);
                    activity.setResult(Activity.RESULT_OK, intent);
                    // setResult comes before this call, so the message is already set when the
                    // launcher gets the result back.
                    activity.onBackPressed();
                    return;
                }
                // Runs on every successful onAct, including those from periodic checks. loadKinds
                // returns at once once kinds are shown, so repeats do no work.
                activity.loadKinds();
            });
        }
    }

    /** The kinds with their channels, to the handler (1). */
    public static class KindTask implements Runnable {
        public MessageHandler handler;

        public KindTask(MessageHandler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                // The answer must be a JSON object holding both "kinds" and "channels" arrays. If
                // either is missing, the call throws, no message is sent and the kinds list stays
                // empty.
                JSONObject json = ActManager.getIns().getJson("channels");
                JSONArray kinds = json.getJSONArray("kinds");
                JSONArray channels = json.getJSONArray("channels");
                List<Kind> list = new ArrayList<>();
                // Every kind gets the whole channels array and builds its own channel list from
                // it.
                for (int i = 0; i < kinds.length(); i++) list.add(Kind.fromJson(kinds.getJSONObject(i), channels));
                Utils.sendMsg(handler, list, 1);
            } catch (Exception e) {
                MLog.d(TAG, "KindTask " + e);
            }
        }
    }

    /** A channel's programmes for today (device clock), to the handler (2); none when it fails. */
    public static class EpgTask implements Runnable {
        public MessageHandler handler;
        public String channelId;

        public EpgTask(MessageHandler handler, String channelId) {
            this.handler = handler;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            // Starts empty, so a failed load still sends a list and clears the previous channel's
            // programmes instead of leaving them on screen.
            List<EpgObj> epgs = new ArrayList<>();
            try {
                // Uses the device's local date in yyyy-MM-dd form, so the device clock and time
                // zone decide which day is asked for.
                epgs = EpgObj.load(channelId, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
            } catch (Exception e) {
                MLog.d(TAG, "EpgTask " + e);
            }
            // A cancelled task is for a channel that no longer plays.
            if (!Thread.currentThread().isInterrupted()) Utils.sendMsg(handler, epgs, 2);
        }
    }

    public static class MessageHandler extends Handler {
        public LiveAct activity;

        public MessageHandler(LiveAct act) {
            activity = act;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Once onExecDestroy has nulled activity, any message still being delivered is dropped
            // here.
            if (activity == null) return;
            if (msg.what == 1) {
                activity.kindAdapter.setDatas((List<Kind>) msg.obj);
                // Shows the first kind's channels right away; with no kinds, showKind returns
                // without doing anything.
                activity.showKind(0);
            } else if (msg.what == 2) {
                ForeshowAdapter adapter = activity.foreAdapter;
                adapter.epgObjs = (List<EpgObj>) msg.obj;
                // The last channel's mark must not stay on the new list.
                adapter.curPlayTV = -1;
                adapter.setCurForeImg();
                adapter.scrollToCurFore();
            }
        }
    }

    public MListView kindList;
    public MListView chalList;
    public PlayerView videoPlayer;
    public RecyclerView foreList;
    public KindAdapter kindAdapter;
    public ChalAdapter chalAdapter;
    public ForeshowAdapter foreAdapter;
    /**
     * The channel that played last. It stays set when another kind is browsed, and onStart replays
     * it after a stop.
     */
    public Chal curChal;

    public MessageHandler myHandler;
    public ActListener mOnExActListener;
    /**
     * Keeps loadKinds from starting a second load while one is still running.
     */
    public Future<?> loadFuture;
    /**
     * Cancelled each time another channel starts playing, so an older channel's programmes are not
     * delivered.
     */
    public Future<?> epgFuture;

    public c.f.a.a.o0.g_2.a_2 mediaDataSourceFactory;
    public d_2 eventLogger;
    public c0 player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_act);
        getWindow().getDecorView().setBackgroundResource(R.drawable.main_bg);

        mediaDataSourceFactory = AppMain.buildDataSourceFactory(BANDWIDTH_METER);
        myHandler = new MessageHandler(this);
        mOnExActListener = new ActListener(this);

        kindList = findViewById(R.id.live_kind_list);
        chalList = findViewById(R.id.live_chal_list);
        foreList = findViewById(R.id.live_fore_list);
        videoPlayer = findViewById(R.id.live_video);
        // The player only shows; the D-pad moves between the lists.
        videoPlayer.setFocusable(false);
        videoPlayer.setUseController(false);

        kindAdapter = new KindAdapter();
        // Starts with no channels; showKind fills it once the kinds arrive.
        chalAdapter = new ChalAdapter(null);
        foreAdapter = new ForeshowAdapter(this, null, foreList);
        foreAdapter.setItemKeyListener(this);
        kindList.setAdapter(kindAdapter);
        chalList.setAdapter(chalAdapter);
        foreList.setLayoutManager(new LinearLayoutManager(this));
        foreList.setAdapter(foreAdapter);
        kindList.setOnItemClickListener(this);
        kindList.setOnItemSelectedListener(this);
        chalList.setOnItemClickListener(this);

        // Runs at once on the UI thread, after the adapters exist; a refusal leaves through back.
        mOnExActListener.onAct(ActManager.getIns().isAuthorized(), "");
    }

    @Override
    public void onStart() {
        // Back from a stop, the channel that played plays again.
        boolean replay = execStopped && curChal != null;
        super.onStart();
        ActManager.getIns().addActListener(mOnExActListener);
        // A player is built only when none exists. onExecStop keeps the player, so it is reused
        // after a stop; after a destroy a new one is made.
        initPlayer();
        if (replay) play(curChal);
    }

    @Override
    public void onExecStop() {
        // While the screen is stopped, sign-in results are not heard; onStart adds the listener
        // back.
        ActManager.getIns().delActListener(mOnExActListener);
        if (player != null) player.b.c(true);
    }

    @Override
    public void onExecDestroy() {
        // The handler is detached and emptied first, so no queued result reaches the screen. Then
        // both tasks are cancelled with interruption, the listener is detached and the player is
        // released.
        if (myHandler != null) {
            myHandler.activity = null;
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        if (loadFuture != null) loadFuture.cancel(true);
        if (epgFuture != null) epgFuture.cancel(true);
        if (mOnExActListener != null) {
            mOnExActListener.activity = null;
            mOnExActListener = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        stopExecution();
        destroyExecution();
        super.onBackPressed();
    }

    public final void initPlayer() {
        if (player == null) {
            c_2 trackSelector = new c_2(new c.f.a.a.m0.a_2.a_3(BANDWIDTH_METER));
            eventLogger = new d_2(trackSelector);
            player = new c0(new c.f.a.a.g_2(this, null, AppMain.useExtensionRenderers() ? 1 : 0), trackSelector, new e_2());
            player.b.a(eventLogger);
            player.b.a(true);
            // The PlayerView gets the player only when it is first made.
            videoPlayer.setPlayer(player);
        }
    }

    /** Loads the kinds unless they are in or on their way. */
    public void loadKinds() {
        // Skips the load when kinds are shown or a load is still running. A failed load counts as
        // done, so the next successful onAct tries again.
        if (kindAdapter.getCount() > 0 || loadFuture != null && !loadFuture.isDone()) return;
        loadFuture = ActManager.getIns().submit(new KindTask(myHandler));
    }

    public void showKind(int position) {
        // Guards the call to showKind(0) made when there are no kinds, and any position past the
        // end of the list.
        if (position >= kindAdapter.getCount()) return;
        // The adapter gets the kind's own list rather than a copy.
        chalAdapter.chals = ((Kind) kindAdapter.getItem(position)).chals;
        chalAdapter.notifyDataSetChanged();
    }

    /** Plays the channel, marks its row and loads its programmes. */
    public void play(Chal chal) {
        curChal = chal;
        // The row is marked before the stream is set up, so it shows as marked even when the
        // stream fails.
        chalAdapter.setCurName(chal.getName());
        chalAdapter.notifyDataSetChanged();
        // A relative stream path is made absolute against the data host; a path that starts with
        // http is used as it is.
        player.b.a(new c.f.a.a.k0.u.j(Uri.parse(HostUtil.Ins().dataUrl(chal.getUrl())), new c.f.a.a.k0.u.b_2(mediaDataSourceFactory),
                c.f.a.a.k0.u.f_2.a, new c.f.a.a.k0.d_2(), 3, myHandler, eventLogger, null, false, null), true, true);
        // Cancelling with interruption keeps the previous channel's programmes from arriving after
        // this channel's; EpgTask checks for the interrupt before it sends.
        if (epgFuture != null) epgFuture.cancel(true);
        epgFuture = ActManager.getIns().submit(new EpgTask(myHandler, chal.getChannelId()));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any other parent is the channel list, and clicking a row there plays that channel.
        if (parent == kindList) showKind(position);
        else play((Chal) chalAdapter.getItem(position));
    }

    /** Moving over the kinds shows their channels. */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selection fires as the D-pad moves, so the channels follow the kind under the focus
        // without a click.
        showKind(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Left from the guide goes back to the playing channel's row; posted, so it comes after the
     * focus move the key makes.
     */
    @Override
    public void onItemKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            chalList.post(() -> {
                FocusUtil.requestFocus(chalList, true, true);
                // Each kind holds its own Chal objects, so the row is found by name, as the mark is.
                int row = 0;
                for (int i = 0; i < chalAdapter.chals.size(); i++) {
                    if (chalAdapter.chals.get(i).getName().equals(chalAdapter.name)) {
                        row = i;
                        break;
                    }
                }
                // With no match, row stays 0 and the first channel is selected. This happens, for
                // example, when the kind shown is not the one the playing channel was picked from.
                chalList.setSelection(row);
            });
        }
    }
}
