/*
 * Runs a catch-up TV screen with three parts: a channel list, a horizontal strip of dates, and a
 * list of programme entries, plus a video view that plays the time window of the chosen entry.
 * onCreate builds the adapters and listeners, then passes the current authorization to
 * ActListener.onAct, which starts a PlayBackHelper load task. When that task finishes, it posts
 * message 25 to the static handler, which fills the channel and date lists and requests the first
 * day's entries. Each later date or channel choice goes through loadEpg, whose result comes back
 * through EpgListener. An entry click calls playEpg, which gives a media source to the player
 * built in initPlayer. Static nested listeners reach the activity through a public field and
 * return early when that field is null.
 */
package com.renbevia.playback;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.act.playback.PlayBackHelper;
import c.decoration.SpaceItemDecoration;
import c.f.a.a.c0;
import c.f.a.a.e_2;
import c.f.a.a.k0.q;
import c.f.a.a.m0.c_2;
import c.f.a.a.p0.d_2;
import c.f.a.a.p0.r;
import c.f.a.a.w;
import c.f.a.a.x;
import c.listener.playback.EpgCallback;
import c.listener.playback.WeekItemListener;
import c.task.playback.ChalScrollTask;
import c.task.playback.WeekScrollTask;

import com.android.ethtv.R;
import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalAdapter;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgAdapter;
import com.vallarex.playback.EpgObj;
import com.vallarex.playback.WeekAdapter;
import com.google.android.exoplayer2.ui.PlayerView;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.manager.ActManager;
import com.models.vod.base.BaseActivity;
import com.utils.AppMain;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listens for focus changes on the video view and is passed to setPlaybackPreparer, but its
 * preparePlayback override is empty. Its listeners and player callbacks all run against the public
 * fields declared further down.
 */
public class PlaybackAct extends BaseActivity  implements View.OnFocusChangeListener, w {

    public static final String TAG = "TV_BACK";
    /**
     * A single static instance is shared by the data source factory built in onCreate and the
     * track selection factory built in initPlayer.
     */
    public static final c.f.a.a.o0.m BANDWIDTH_METER = new c.f.a.a.o0.m();
    /**
     * Installed as the process-wide default cookie handler in onCreate. Under
     * ACCEPT_ORIGINAL_SERVER it keeps only cookies whose domain matches the server that sent them.
     */
    public static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Registered in onStart and unregistered in onExecStop. TIME_TICK arrives once a minute, so
     * the clock text changes while the screen is visible even if the user never changes the system
     * time.
     */
    public static class TimeReceiver extends BroadcastReceiver {
        public PlaybackAct activity;

        public TimeReceiver(PlaybackAct act) {
            activity = act;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (activity == null) {
                return;
            }
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                onTimeChanged(activity);
            }
        }
    }

    /**
     * Handles clicks in the date strip. The clicked position becomes the selected date, and that
     * same position is passed to loadEpg, which reads the date with weekAdapter.getSelDate.
     */
    public static class AdapterItemListener implements WeekItemListener {
        public PlaybackAct activity;

        public AdapterItemListener(PlaybackAct act) {
            activity = act;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (activity == null) {
                return;
            }
            // A new day's rows replace the list, so the row marked as playing is forgotten.
            activity.updateEpg = true;
            activity.weekAdapter.setWeekSelIndex(position);
            // The spinner stays visible until EpgListener delivers the new day's entries and hides
            // it.
            activity.loading.setVisibility(View.VISIBLE);
            activity.loadEpg(position);
        }
    }

    /**
     * Shared by chalList, epgList and videoPlayer to move focus between the areas of the screen.
     * It always returns false, so the view's own key handling still runs after these moves. Key-up
     * events are skipped, so each press acts once and a held key repeats the move.
     */
    public static class KeyListener implements View.OnKeyListener {
        public PlaybackAct activity;

        public KeyListener(PlaybackAct act) {
            activity = act;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (activity == null) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right from the channel list: focus moves into the date strip.
                    if (v == activity.chalList) {
                        if (activity.selView != null) activity.selView.setSelected(false);
                        c.f.a.a.p0.q.a(activity.chalList);
                        c.f.a.a.p0.q.b(activity.weekRootV, true);
                        // let the week items take focus
                        activity.weekRootV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                        if (activity.weekRootV != null) {
                            // Posted so the focus change runs only after the date strip has taken
                            // the descendant focus setting applied just above.
                            activity.weekRootV.post(() -> {
                                    if (activity.weekAdapter != null) {
                                        activity.weekAdapter.resumeCurDate();  // first resume
                                        int index = activity.weekAdapter.getWeekCurIndex();
                                        // getWeekCurIndex is -1 after a channel change, because
                                        // the channel listeners set it that way. In that case
                                        // focus falls back to the first date.
                                        if (index < 0) {
                                            index = 0;
                                        }
                                        activity.weekAdapter.focusCurDate(index);
                                    }
                            });
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left from the entry list or the player: the selected date is marked and
                    // focus returns to the channel list.
                    if (v == activity.epgList || v == activity.videoPlayer) {
                        if (activity.chalList != null) {
                            if (activity.selView != null) activity.selView.setSelected(false);
                            activity.weekAdapter.markCurDate(activity.weekAdapter.getWeekSelIndex());
                            c.f.a.a.p0.q.b(activity.chalList, true);
                            // Posted so setSelection runs after the list is focusable again and
                            // restores the highlighted channel row.
                            activity.chalList.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity.chalList != null && activity.chalAdapter != null) {
                                        activity.chalList.setSelection(activity.chalAdapter.getSelChalIndex());
                                    }
                                }
                            });
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the inset player moves focus to the date strip.
                    // FOCUS_BEFORE_DESCENDANTS is set inside the posted task, just before focusing
                    // the selected date.
                    if (v == activity.videoPlayer) {
                        if (activity.selView != null) activity.selView.setSelected(false);
                        c.f.a.a.p0.q.a(activity.videoPlayer);
                        c.f.a.a.p0.q.b(activity.weekRootV, false);
                        activity.weekRootV.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.weekAdapter != null) {
                                    activity.weekRootV.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                    activity.weekAdapter.focusCurDate(activity.weekAdapter.getWeekSelIndex());
                                }
                            }
                        });
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up moves to the date strip only from the first entry (selected index 0,
                    // recorded by the entry list's selection listener). On any other row the
                    // ListView moves up a row as usual.
                    if (v == activity.epgList) {
                        int index = activity.epgAdapter.getSelEpgIndex();
                        if (index == 0) {
                            if (activity.selView != null) activity.selView.setSelected(false);
                            activity.weekAdapter.resumeCurDate();
                            c.f.a.a.p0.q.b(activity.weekRootV, true);
                            activity.weekRootV.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            if (activity.weekRootV != null) {
                                activity.weekRootV.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activity.weekAdapter != null) {
                                            activity.weekAdapter.focusCurDate(activity.weekAdapter.getWeekSelIndex());
                                        }
                                    }
                                });
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * A click on the inset player hides the shadow image and switches to full screen. Nothing
     * happens if the shadow view was not found.
     */
    public static class ClickListener implements View.OnClickListener {
        public PlaybackAct activity;

        public ClickListener(PlaybackAct act) {
            activity = act;
        }

        @Override
        public void onClick(View v) {
            if (activity == null) {
                return;
            }
            if (v == activity.videoPlayer) {
                if (activity.videoShadow != null) {
                    activity.videoShadow.setVisibility(View.GONE);
                    activity.fullScreenVideo();
                }
            }
        }
    }

    /**
     * Receives authorization and data callbacks from ActManager. It is registered in onCreate and
     * onStart and removed in onExecStop.
     */
    public static class ActListener extends OnSimpleActListener {
        public PlaybackAct activity;

        public ActListener(PlaybackAct act) {
            activity = act;
        }

        @Override
        public void onToken() {
            if (activity == null) {
                return;
            }
            PlaybackAct.replayIfNeeded(activity);
        }

        @Override
        public void onAct(boolean isSuccess, String desc) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    // On failure, the description goes back to the caller under INFO_KEY and the
                    // screen closes through onBackPressed.
                    if (!isSuccess) {
                        Intent intent = new Intent();
                        intent.putExtra("INFO_KEY", desc);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.onBackPressed();
                        return;
                    }
                    PlaybackAct.replayIfNeeded(activity);
                    // Because && binds tighter than ||, this is true in two cases: the helper
                    // exists and either the entry list or the channel list is empty, or the date
                    // strip is empty.
                    if (activity.playBackHelper != null
                            && (activity.epgAdapter.getCount() <= 0 || activity.chalAdapter.getCount() <= 0)
                            || activity.weekAdapter.getItemCount() <= 0) {
                        PlayBackHelper helper = activity.playBackHelper;
                        // start loading only when no load is running
                        if (!helper.loadingData.get()) {
                            // dataReady is cleared before the task starts, so message 25 is
                            // ignored until the new load marks the data ready again.
                            helper.dataReady.set(false);
                            helper.loadingData.set(true);
                            helper.loadFuture = ActManager.getIns().submit(new PlayBackHelper.LoadTask(activity, helper));
                        }
                    }
                }
            });
        }

        @Override
        public void onGetDataOver() {
            MLog.d(TAG, "onGetDataOver");
            if (activity == null) {
                return;
            }
            Utils.sendMsg(myHandler, 25);
        }
    }

    /**
     * Registered with PlayBackHelper to receive the entries produced by the EpgTask that loadEpg
     * submits.
     */
    public static class EpgListener implements EpgCallback {
        public PlaybackAct activity;

        public EpgListener(PlaybackAct act) {
            activity = act;
        }

        @Override
        public void onEpgLoaded(SparseArray<EpgObj> epgs) {
            if (activity == null) {
                return;
            }
            // The callback may arrive off the main thread. The null check is repeated inside the
            // task because onExecDestroy can clear activity before the task runs.
            activity.runOnUiThread(()->{
                if (activity != null) {
                    activity.loading.setVisibility(View.GONE);
                    activity.epgAdapter.setDatas(epgs);
                }
            });
        }
    }

    /**
     * Held in the static field myHandler and created in onCreate, so it is bound to the main
     * looper. The same handler is passed to the media source in playEpg.
     */
    public static class MessageHandler extends Handler {
        public PlaybackAct activity;

        public MessageHandler(PlaybackAct act) {
            activity = act;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 25:
                    // data loaded: show the lists and load the first day's EPG
                    if (ActManager.getIns().isAuthorized() && activity.playBackHelper.dataReady.get()) {
                        if (activity.actDialog != null) {
                            activity.actDialog.dismiss();
                        }
                        activity.findViewById(R.id.bg_start).setVisibility(View.GONE);
                        activity.videoPlayer.setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.load_frame).setVisibility(View.GONE);

                        activity.chalAdapter.setDatas(activity.playBackHelper.chals);
                        // The first channel becomes current. Its dates and its day-0 entries are
                        // loaded in the lines below.
                        activity.chalAdapter.setCurChalIndex(0);
                        // Both scroll tasks are posted, so they run after the lists have laid out
                        // the data just set.
                        activity.chalList.post(new ChalScrollTask(activity));

                        activity.weekAdapter.setDatas(activity.playBackHelper.chalDates);
                        activity.weekRootV.post(new WeekScrollTask(activity));

                        activity.loadEpg(0);
                    }
                    break;
                // Message 24 ends the whole process through exitApp.
                case 24:
                    exitApp(activity);
                    break;
                case 23:
                    // Message 23 hides the spinner and writes the channel header as order, three
                    // spaces, then title. For example, order "5" and title "News" give "5   News".
                    activity.loading.setVisibility(View.GONE);
                    activity.tv_back_current_channel.setText(activity.selOrder + "   " + activity.selTitle);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * This is an inner class rather than a static one, so it reads and writes the activity's
     * player fields directly. initPlayer registers one instance on each new player.
     */
    public class PlayerListener extends x.a_2 {

        @Override
        public void a(boolean playWhenReady, int playbackState) {
            if (playbackState == 3) {  // ready
                isPlaying = true;
                loading.setVisibility(View.GONE);
            } else if(playbackState == 2){  // buffering
                loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void a(q trackGroups, c.f.a.a.m0.g_2 trackSelections) {
            // The check compares by reference, so track info is read only when a new track group
            // array arrives. Repeated callbacks with the same array are skipped.
            if (trackGroups != lastSeenTrackGroupArray) {
                c.f.a.a.m0.e_2.a_2 mappedTrackInfo = trackSelector.d;
                if (mappedTrackInfo != null) {
                    mappedTrackInfo.a(2);
                    mappedTrackInfo.a(1);
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }

        @Override
        public void a(c.f.a.a.h error) {
            inErrorState = true;
            // a source error caused by falling behind the live window restarts the player
            boolean behindLiveWindow = false;
            // The cause chain is searched only when the error's b field is 0. It walks each nested
            // cause looking for a c.f.a.a.k0.a_2.
            if (error.b == 0) {
                for (Throwable cause = (IOException) error.getCause(); cause != null; cause = cause.getCause()) {
                    if (cause instanceof c.f.a.a.k0.a_2) {
                        behindLiveWindow = true;
                        break;
                    }
                }
            }
            if (behindLiveWindow) {
                // The saved position is cleared, so the next playEpg does not seek. With
                // resumeWindow at -1, haveResumePosition is false.
                resumeWindow = -1;
                resumePosition = -9223372036854775807L;
                initPlayer();
            } else {
                // For any other error, the current window and position are recorded so a later
                // playEpg seeks back to them.
                saveResumeState();
            }
        }

        @Override
        public void a(int reason) {
            if (inErrorState) {
                saveResumeState();
            }
        }
    }

    public WeekAdapter weekAdapter;
    public ChalAdapter chalAdapter;
    public EpgAdapter epgAdapter;
    /**
     * selHolder is the entry row currently marked as playing. selText keeps that row's title
     * without the full-screen hint, so the row can be restored when another entry is clicked.
     */
    public ChalAdapter.ViewHolder chalHolder;
    public EpgAdapter.ViewHolder selHolder;
    public ListView chalList = null;
    public ListView epgList = null;
    public View selView;
    public String selTitle = "";
    public String selOrder = "";
    /**
     * Set by fullScreenVideo and cleared by the back key in onKeyDown. While it is true, onKeyDown
     * keeps every key from the base class.
     */
    public boolean fullScreen = false;
    public PlayerView videoPlayer;
    /**
     * Set when a new date is clicked. The next entry click then drops selHolder instead of
     * restoring a row from a list that has since been replaced.
     */
    public boolean updateEpg;
    public int selDateIndex;

    public String link = null;
    /**
     * Reset only in onResume. Nothing shown here sets it to 0 or above.
     */
    public int mPositionWhenPaused = -1;
    public ImageView videoShadow;
    public boolean isPlaying;

    public RecyclerView weekRootV;
    public TextView dateV;
    public TextView timeV;
    public TextView tv_back_current_channel;//回看页面顶部频道
    public TextView tv_back_current_tv;//回看页面正在播出的节目
    public TextView tv_back_next_tv;//回看页面即将播出的节目
    public ProgressDialog pBar;
    public Dialog actDialog;
    public ProgressBar loading;
    public TimeReceiver timeReceiver;
    /**
     * Static so the static listener classes can post to it. onExecDestroy detaches it, clears its
     * queue and nulls it.
     */
    public static MessageHandler myHandler;
    public AdapterItemListener mOnAdapterItemListener;
    public KeyListener mOnKeyListener;
    public ClickListener mOnClickListener;
    public ActListener mOnExActListener;
    public EpgListener mOnEpgListener;

    public String selText;

    public ActManager acter;
    public PlayBackHelper playBackHelper;

    /**
     * Passed to the player when it is built. onExecDestroy saves it from the player before
     * release.
     */
    public boolean shouldAutoPlay;
    public c_2 trackSelector;
    public d_2 eventLogger;
    public c.f.a.a.o0.g_2.a_2 mediaDataSourceFactory;
    public c0 player;
    /**
     * resumeWindow is -1 when there is no saved position. playEpg seeks only when it differs from
     * -1. saveResumeState fills both fields.
     */
    public int resumeWindow;
    public long resumePosition;
    public q lastSeenTrackGroupArray;
    public boolean inErrorState;

    /**
     * Produces the time, a space, the English weekday, a line break and then the date.
     * refreshClock depends on the single space between the time and the weekday.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);
    /**
     * Copied from execStopped in onStart and cleared the first time replayIfNeeded uses it, so
     * each restart triggers at most one replay.
     */
    public boolean needRePlay;


    public static void onTimeChanged(PlaybackAct activity) {
        activity.refreshClock();
    }

    /**
     * Copies the user id into r.g and r.h only when the values read are non-empty. It then replays
     * the current channel's current entry, but only when the flag is set and both adapters return
     * a current item.
     */
    public static void replayIfNeeded(PlaybackAct activity) {
        UsrInfo info = UsrInfo.Ins();
        String usrID = info.getUsrID();
        String nickname = info.getUsrID();
        if (!TextUtils.isEmpty(usrID) && !TextUtils.isEmpty(nickname)) {
            r.g = nickname;
            r.h = usrID;
        }
        if (activity.needRePlay) {
            activity.needRePlay = false;
            Chal chal = activity.chalAdapter == null ? null : activity.chalAdapter.getCurChal();
            EpgObj epg = activity.epgAdapter == null ? null : activity.epgAdapter.getCurEpg();
            if (chal != null && epg != null) {
                activity.playEpg(chal, epg);
            }
        }
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the service or
     * its network array is null. Only onCreate uses it, and only to decide whether to show a
     * toast.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    System.out.println("info--->>> " + info[i]);
                    if (NetworkInfo.State.CONNECTED == info[i].getState()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls System.exit, which ends the whole process, not just this activity.
     */
    public static void exitApp(PlaybackAct activity) {
        System.exit(0);
    }

    @Override
    public void onExecDestroy() {
        if (myHandler != null) {
            myHandler.activity = null;
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
        if (playBackHelper != null) {
            if (playBackHelper.loadFuture != null) {
                playBackHelper.loadFuture.cancel(true);
                playBackHelper.loadFuture = null;
            }
            if (playBackHelper.epgFuture != null) {
                playBackHelper.epgFuture.cancel(true);
                playBackHelper.epgFuture = null;
            }
            if (playBackHelper.pendingFuture != null) {
                playBackHelper.pendingFuture.cancel(true);
                playBackHelper.pendingFuture = null;
            }
            if (playBackHelper.epgListeners != null) {
                playBackHelper.epgListeners.clear();
                playBackHelper.epgListeners = null;
            }
            if (playBackHelper.chals != null) {
                playBackHelper.chals.clear();
                playBackHelper.chals = null;
            }
            if (playBackHelper.chalDates != null) {
                playBackHelper.chalDates.clear();
                playBackHelper.chalDates = null;
            }
            if (playBackHelper.epgCache != null) {
                playBackHelper.epgCache.clear();
                playBackHelper.epgCache = null;
            }
            playBackHelper.dataReady = null;
            playBackHelper.loadingData = null;
            playBackHelper = null;
        }
        if (mOnExActListener != null) {
            mOnExActListener.activity = null;
            mOnExActListener = null;
        }
        if (mOnEpgListener != null) {
            mOnEpgListener.activity = null;
            mOnEpgListener = null;
        }
        if (player != null) {
            // The auto-play flag and resume position are read before release, because the player
            // cannot be used after release.
            shouldAutoPlay = player.k();
            saveResumeState();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
        acter = null;
    }

    @Override
    public void onBackPressed() {
        // Runs the base class stop and destroy steps before the default back handling finishes the
        // activity.
        stopExecution();
        destroyExecution();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // These defaults must be set before initPlayer runs in onStart or onResume. With
        // resumeWindow at -1, the first playEpg starts without a seek.
        shouldAutoPlay = true;
        resumeWindow = -1;
        resumePosition = -9223372036854775807L;
        mediaDataSourceFactory = AppMain.buildDataSourceFactory(BANDWIDTH_METER);
        // The reference comparison avoids replacing the process default when it is already this
        // manager.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        setContentView(R.layout.playback_main_act);

        getWindow().getDecorView().setBackgroundResource(R.drawable.main_bg);

        c.f.a.a.p0.q.a(getCacheDir());
        c.f.a.a.p0.q.a(getFilesDir());
        // Created here on the main thread. ActListener and EpgListener depend on it through
        // message 25.
        myHandler = new MessageHandler(this);
        playBackHelper = new PlayBackHelper();
        acter = ActManager.getIns();
        mOnExActListener = new ActListener(this);
        mOnEpgListener = new EpgListener(this);
        acter.addActListener(mOnExActListener);
        playBackHelper.addOnEpgListener(mOnEpgListener);
        mOnClickListener = new ClickListener(this);
        mOnKeyListener = new KeyListener(this);

        weekRootV = findViewById(R.id.week_root_v);
        loading = findViewById(R.id.loading);

        videoShadow = findViewById(R.id.video_shadow);
        videoShadow.setVisibility(View.GONE);
        videoPlayer = findViewById(R.id.tv_back_video);
        videoPlayer.setOnKeyListener(mOnKeyListener);
        videoPlayer.setOnFocusChangeListener(this);
        videoPlayer.setOnClickListener(mOnClickListener);
        // The controller is hidden in the inset layout. fullScreenVideo turns it on, and the back
        // key turns it off again.
        videoPlayer.setUseController(false);


        mOnAdapterItemListener = new AdapterItemListener(this);
        weekRootV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        weekRootV.addItemDecoration(new SpaceItemDecoration());
        weekAdapter = new WeekAdapter();
        weekRootV.setAdapter(weekAdapter);
        weekAdapter.setOnAdapterItemListener(mOnAdapterItemListener);

        tv_back_current_channel = findViewById(R.id.tv_back_current_channel);//回看页面顶部频道
        tv_back_current_tv = findViewById(R.id.tv_back_current_tv);
        tv_back_next_tv = findViewById(R.id.tv_back_next_tv);
        dateV = findViewById(R.id.back_date_v);
        timeV = findViewById(R.id.back_time_v);

        chalList = findViewById(R.id.tv_back_list);
        // Clicking a channel that is already current does nothing apart from clearing selHolder. A
        // new channel becomes current and the date strip resets (current date -1, selected and
        // marked date 0) before the channel's day 0 loads.
        chalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Chal chal = (Chal) chalAdapter.getItem(position);
                if (chal == null || chal == chalAdapter.getCurChal()) {
                    selHolder = null;
                    return;
                }
                loading.setVisibility(View.VISIBLE);
                chalAdapter.setCurChalIndex(position);
                chalAdapter.setSelectedPosition(view, position);
                weekAdapter.resumeCurDate();
                weekAdapter.setWeekCurIndex(-1);
                weekAdapter.setWeekSelIndex(0);
                weekAdapter.markCurDate(0);
                loadEpg(0);
                selHolder = null;
            }
        });

        // D-pad selection switches channels in the same way as a click, so moving through the list
        // loads each channel's day 0. Only the click path also calls setSelectedPosition.
        chalList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Chal chal = (Chal) chalAdapter.getItem(position);
                if (chal == null || chal == chalAdapter.getCurChal()) {
                    selHolder = null;
                    return;
                }

                loading.setVisibility(View.VISIBLE);
                chalAdapter.setCurChalIndex(position);
                weekAdapter.resumeCurDate();
                weekAdapter.setWeekCurIndex(-1);
                weekAdapter.setWeekSelIndex(0);
                weekAdapter.markCurDate(0);
                loadEpg(0);
                selHolder = null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        chalList.setOnKeyListener(mOnKeyListener);

        epgList = findViewById(R.id.tv_back_videos);
        epgList.setOnKeyListener(mOnKeyListener);
        // Clicking an entry equal to the adapter's current entry, after setCurEpgIndex, switches
        // to full screen. Any other entry is marked as playing and handed to playEpg.
        epgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EpgObj epg = (EpgObj) epgAdapter.getItem(position);
                if (epg == null) {
                    return;
                }

                epgAdapter.setCurEpgIndex(position);
                if (epg.equals(epgAdapter.getCurEpg())) {
                    fullScreenVideo();
                } else {
                    loading.setVisibility(View.VISIBLE);
                    epgAdapter.setCurEpg(epg);
                    // After a date change, the old selHolder belongs to rows that were replaced,
                    // so it is dropped instead of being restored below.
                    if (updateEpg) {
                        selHolder = null;
                        updateEpg = false;
                    }
                    // The first time, only the new row is marked: its title is saved, the
                    // full-screen hint is appended and the play icon is set.
                    if (selHolder == null) {
                        selHolder = (EpgAdapter.ViewHolder) view.getTag();
                        selText = (String) selHolder.title.getText();

                        selHolder.title.setText(selText + "(再次点击全屏)");

                        selHolder.iv.setImageResource(R.drawable.onplay);
                    } else {
                        MLog.d(TAG, "selText " + selText);
                        // The previous row gets back its icon and the title saved in selText. Then
                        // the new row is marked and its plain title is saved for the next switch.
                        selHolder.iv.setImageResource(R.drawable.huikan);
                        selHolder.title.setText(selText);//放回之前在显示的标题


                        selHolder = (EpgAdapter.ViewHolder) view.getTag();
                        selHolder.iv.setImageResource(R.drawable.onplay);
                        selText = (String) selHolder.title.getText();
                        MLog.d(TAG, "selText " + selText);
                        selHolder.title.setText(selText + "(再次点击全屏)");

                    }

                    // The selected channel and selected date become the current ones, and the date
                    // is marked, so the date strip shows which day is playing.
                    tv_back_current_channel.setText(chalAdapter.getSelChal().getName());
                    chalAdapter.setCurChalIndex(chalAdapter.getSelChalIndex());
                    weekAdapter.resumeCurDate();
                    weekAdapter.setWeekCurIndex(weekAdapter.getWeekSelIndex());
                    weekAdapter.markCurDate(weekAdapter.getWeekCurIndex());
                    playEpg(chalAdapter.getCurChal(), epg);
                    EpgObj currentEpgObj = epgAdapter.getCurEpg();
                    // The header shows the current entry's title and the title returned by
                    // epgAdapter.next(). Either one is left unchanged when it is null.
                    EpgObj nextEpgObj = epgAdapter.next();
                    if (currentEpgObj != null) {
                        tv_back_current_tv.setText(currentEpgObj.getTitle());
                    }
                    if (nextEpgObj != null) {
                        tv_back_next_tv.setText(nextEpgObj.getTitle());
                    }
                }
            }
        });
        epgList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the selected row. KeyListener reads it to decide whether Up leaves the
                // list.
                epgAdapter.setSelEpgIndex(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A missing network only shows a centred toast. Setup continues either way.
        if (!isNetworkAvailable(AppMain.ctx())) {
            Toast toast = Toast.makeText(this, R.string.netbad, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The adapters are created after all listeners are wired, and before onAct below, which
        // reads their counts.
        chalAdapter = new ChalAdapter();
        epgAdapter = new EpgAdapter();
        epgAdapter.attachChalAdapter(chalAdapter);
        epgList.setAdapter(epgAdapter);
        chalList.setAdapter(chalAdapter);

        // Starts the data load, or closes the screen, according to the current authorization.
        mOnExActListener.onAct(ActManager.getIns().isAuthorized(), "");
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        MLog.d(TAG, String.format("onFocusChange %s hasFocus %b", view, hasFocus));
        if (fullScreen) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fullScreen) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                fullScreen = false;

                videoPlayer.setUseController(false);

                videoPlayer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                FrameLayout.LayoutParams videoLayout = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
                videoLayout.height = (int) AppMain.res().getDimension(R.dimen.playback_play_view_h);
                videoLayout.width = (int) AppMain.res().getDimension(R.dimen.playback_play_view_w);
                videoLayout.setMargins(
                        (int) AppMain.res().getDimension(R.dimen.playback_play_view_marginLeft),  //left
                        (int) AppMain.res().getDimension(R.dimen.playback_play_view_marginTop),  //top
                        0, 0
                );
                videoPlayer.setLayoutParams(videoLayout);
                c.f.a.a.p0.q.b(epgList, false);
                // Posted so the player's own setting is applied after the new layout params take
                // effect.
                videoPlayer.post(new Runnable() {
                    @Override
                    public void run() {
                        c.f.a.a.p0.q.b(videoPlayer, true);
                    }
                });
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stretches the player to fill its parent with no margins. FOCUS_AFTER_DESCENDANTS lets the
     * now-visible controller take focus.
     */
    public void fullScreenVideo() {
        videoPlayer.setUseController(true);
        fullScreen = true;
        FrameLayout.LayoutParams videoLayout = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
        videoLayout.height = FrameLayout.LayoutParams.MATCH_PARENT;
        videoLayout.width = FrameLayout.LayoutParams.MATCH_PARENT;
        videoLayout.setMargins(0, 0, 0, 0);
        videoPlayer.setLayoutParams(videoLayout);
        c.f.a.a.p0.q.a(chalList);
        c.f.a.a.p0.q.a(epgList);
        videoPlayer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        c.f.a.a.p0.q.b(videoPlayer, true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Any saved value is reset to -1. The field is not used for seeking.
        if (mPositionWhenPaused >= 0) {
            mPositionWhenPaused = -1;
        }
        // When r.a is 23 or less, or there is no player yet, initPlayer runs here. onStart covers
        // the case where r.a is greater than 23. initPlayer does nothing when a player already
        // exists.
        if ((r.a <= 23 || player == null)) {
            initPlayer();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // The base class flag is read before super.onStart, so a return from a stopped state asks
        // replayIfNeeded for one replay.
        needRePlay = execStopped;
        super.onStart();
        acter.addActListener(mOnExActListener);
        playBackHelper.addOnEpgListener(mOnEpgListener);
        // Refreshes the clock at once, so the time is correct before the first TIME_TICK
        // broadcast.
        refreshClock();
        if (timeReceiver == null) {
            timeReceiver = new TimeReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // A registration is made on every start and paired with the unregister in onExecStop.
        registerReceiver(timeReceiver, filter);
        if (r.a > 23) {
            initPlayer();
        }
    }

    @Override
    public void onExecStop() {
        if (acter != null) {
            acter.delActListener(mOnExActListener);
        }
        if (this.playBackHelper != null) {
            playBackHelper.addOnEpgListener(mOnEpgListener);
        }
        // onStart registers it again.
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        if (player != null) {
            player.b.c(true);
        }
    }

    /**
     * Requires a non-null player, so initPlayer must already have run in onStart or onResume.
     */
    public final void playEpg(Chal chal, EpgObj epg) {
        // The entry's start and end timestamps become the time range of the media source, so the
        // player requests only that programme's window of the channel stream.
        String playTimestamp = epg.getPlayTimestamp();
        String endTimestamp = epg.getEndTimestamp();
        //检测播放地址是否需要补全
        String url = HostUtil.Ins().dataUrl(chal.getUrl());

        MLog.d(TAG, String.format("playEpg url=%s", url));
        Uri uri = Uri.parse(url);

        // play window of the selected programme
        c.f.a.a.k0.u.p.d_2 timeRange = new c.f.a.a.k0.u.p.d_2();
        timeRange.a = playTimestamp;
        timeRange.b = endTimestamp;
        c.f.a.a.k0.u.j mediaSource = new c.f.a.a.k0.u.j(
                uri,
                new c.f.a.a.k0.u.b_2(mediaDataSourceFactory),
                c.f.a.a.k0.u.f_2.a,
                new c.f.a.a.k0.d_2(),
                3,
                myHandler,
                eventLogger,
                timeRange,
                false,
                null);
        boolean haveResumePosition = resumeWindow != -1;
        // With a saved position, the player seeks there first. The second argument to the prepare
        // call is then false.
        if (haveResumePosition) {
            player.b.a(resumeWindow, resumePosition);
        }
        player.b.a(mediaSource, !haveResumePosition, false);
        // Cleared so position callbacks stop overwriting the resume state until a new error
        // occurs.
        inErrorState = false;
    }

    /**
     * Builds the player only once. Calls while a player exists do nothing. The track selector is
     * built from the shared bandwidth meter, and lastSeenTrackGroupArray is reset so the first
     * track callback of the new player is processed.
     */
    public final void initPlayer() {
        if (player == null) {
            c.f.a.a.m0.a_2.a_3 trackSelectionFactory = new c.f.a.a.m0.a_2.a_3(BANDWIDTH_METER);
            trackSelector = new c_2(trackSelectionFactory);
            lastSeenTrackGroupArray = null;

            eventLogger = new d_2(trackSelector);
            // 1 turns the extension renderers on
            int decoderMode = AppMain.useExtensionRenderers() ? 1 : 0;
            c.f.a.a.g_2 renderersFactory = new c.f.a.a.g_2(this, null, decoderMode);
            player = new c0(renderersFactory, trackSelector, new e_2());
            // The same event logger is added to the player and to its f, h and g collections, and
            // PlayerListener receives state, track and error callbacks.
            player.b.a(new PlayerListener());
            player.b.a(eventLogger);
            player.f.add(eventLogger);
            player.h.add(eventLogger);
            player.g.add(eventLogger);
            // Applies the saved auto-play flag before the player is attached to the view.
            player.b.a(shouldAutoPlay);
            videoPlayer.setPlayer(player);
            videoPlayer.setPlaybackPreparer(this);
        }
    }

    /**
     * Needs a live player. A negative position is stored as 0, for example -5 becomes 0.
     */
    public final void saveResumeState() {
        resumeWindow = player.q();
        resumePosition = Math.max(0, player.h());
    }

    /**
     * The index is a position in the date strip, not a day offset. Nothing is requested when that
     * position has no date or acter is null. A null selected channel is sent as a null channel id.
     */
    public final void loadEpg(int index) {
        if (chalAdapter == null || weekAdapter == null) {
            return;
        }
        Chal curChal = chalAdapter.getSelChal();
        ChalDate curDate = weekAdapter.getSelDate(index);
        if (curDate != null && acter != null) {
            String channelId = curChal == null ? null : curChal.getChannelId();
            String date = curDate.getDate();
            MLog.d(TAG, "updateEpg " + channelId + " " + date);
            // only the latest EPG request is kept
            if (playBackHelper.epgFuture != null) {
                playBackHelper.epgFuture.cancel(true);
                playBackHelper.epgFuture = null;
            }
            // The task reports through the helper's EPG listeners, which reach
            // EpgListener.onEpgLoaded.
            playBackHelper.epgFuture = ActManager.getIns().submit(
                    playBackHelper.new EpgTask(this, playBackHelper, channelId, date));
        }
    }

    /**
     * Does nothing until the format and both text views exist, which can happen if it runs before
     * onCreate has found the views.
     */
    public final void refreshClock() {
        if (dateFormat == null || timeV == null || dateV == null) {
            return;
        }
        String text = dateFormat.format(new Date());
        // For a time like 14:05 on a Monday, the text is "14:05 Monday" then a line break and the
        // date. Splitting on spaces gives "14:05" for timeV and "Monday" plus the date line for
        // dateV.
        String[] sz = text.split(" ");
        timeV.setText(sz[0]);
        dateV.setText(sz[1]);
    }


    @Override
    public void preparePlayback() {

    }
}
