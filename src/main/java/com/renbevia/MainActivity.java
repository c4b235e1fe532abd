/*
 * Runs the home screen of a television app: focusable menu buttons, three movie tiles, a
 * horizontal category strip, a scrolling notice and an ad banner, plus the setup and teardown of
 * the shared account, video and database singletons. Background results from ActManager
 * (activation, payment, upgrade, notices) arrive through MainActListener, and category and movie
 * loads from VodHelper tasks; these become numbered messages to MainHandler, which updates views
 * and opens dialogs on the main thread. Clicks go through MainClickListener into jumpToOthPage or
 * openMovie, which start other screens with request code 0, and onActivityResult shows the pay
 * dialog on return while the account is unauthorized. A restart flag saved in the instance state
 * decides whether onCreate repeats one-time setup and whether onExecDestroy releases shared state
 * and ends the process. The helper listeners hold an activity back-reference, and most of their
 * callbacks return early once it is null.
 */
package com.renbevia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anim.view.focus.util.ViewAnimUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Preconditions;
import com.client.act.ActClient;
import com.home.DownloadCallback;
import com.home.adapter.HomeTopAdapter;
import com.local.db.LocalDbManager;
import com.local.db.session.DbHolder;
import com.local.db.session.DbSessionHolder;
import com.local.db.session.DbSessionImpl;
import com.manager.ActManager;
import com.models.vod.base.BaseActivity;
import com.popup.SetPopup;
import com.popup.dialog.CardDialog;
import com.popup.dialog.InfoDialog;
import com.popup.dialog.LoginDialog;
import com.popup.dialog.PayDialog;
import com.vod.core.data.local.store.VodDataStore;
import com.vod.core.helper.VodHelper;
import com.vod.core.util.FocusUtil;
import com.widget.BannerImgType;
import com.widget.BannerItem;
import com.widget.DownloadFileCallback;
import com.widget.DownloadProgressCallback;
import com.widget.ScaleAnimUtils;
import com.widget.ScrollListener;

import com.android.ethtv.R;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.DBUtil;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.PatchUtil;
import com.linklib.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.stx.xhb.androidx.XBanner;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.views.MGlideModule;
import com.views.MarqueeView;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * All fields are public so the static nested listeners, which hold only a MainActivity reference,
 * can read views and state and so teardown can clear them directly.
 */
public class MainActivity extends BaseActivity {
    public static final String TAG = "Launcher/Main";

    private native boolean init();
    private native void releaseApp();

    public static final int LOGIN_OVER = 4114;

    /**
     * Passed unchanged to ActManager.init in onCreate, together with keyStr and confStr below.
     */
    public String comIdStr = "9999";
    public String keyStr = "forcetv";
    public String confStr = "conf";

    /**
     * Set to true in onCreate. onStart, onExecStop and onExecDestroy do nothing while it is false,
     * and onActivityResult backs out through onBackPressed instead of checking authorization.
     */
    public boolean actIsTaskRoot;

    public ActManager exActer;
    /**
     * Restored from the saved bundle under the act_restart key; true means a recreated instance,
     * so one-time setup in onCreate and the shared-state release in onExecDestroy are skipped.
     * Message 53 sets it back to false once the network is available.
     */
    public AtomicBoolean isRestarted;
    public MainActListener mOnActListener;
    /**
     * Built in onCreate on the main thread, so every message that background callbacks post here
     * is handled on the UI thread.
     */
    public MainHandler mHandler;

    public Button liveV;
    public Button vodV;
    public Button playbackV;
    public Button home_set_v;
    public Button home_fav_v;
    /**
     * The three arrays are parallel: index 0, 1 and 2 are the same tile in each, matching
     * openMovie positions and the movie indices handled by message 30.
     */
    public FrameLayout[] movieRootVArr;
    public ImageView[] movieImgVArr;
    public TextView[] movieTextVArr;
    public ImageView netImgV;
    public TextView timeV;
    public TextView dateV;
    /**
     * Pattern has one space, between the time and the weekday; updateClock splits on it, and the
     * newline puts the date under the weekday in dateV.
     */
    public SimpleDateFormat dateFormat;
    public TextView mainUsrInfoV;
    public FrameLayout mainScrollRootV;
    public MarqueeView scrollV;
    public RecyclerView topRv;
    public XBanner xBanner;
    public MxBannerAdapter mxBannerAdapter;
    public HomeTopAdapter homeTopRvAdapter;

    public NetReceiver netReceiver;
    /**
     * Emptied when message 52 arrives.
     */
    public StringBuilder keyBuilder;
    public VodHelper vodHelper;
    public Dialog actDialog;
    public PayDialog actdialog_pay;
    public ProgressDialog loginDialog;
    public AlertDialog payDialog;
    /**
     * Reset to -1 by showDownloadDialog before each download starts.
     */
    public int currentProcess;
    public boolean isMobile;
    public MainFocusListener mOnFocusChangeListener;
    public MainClickListener mOnClickListener;
    public MainKeyListener mOnKeyListener;
    public TopItemListener mOnAdapterItemListener;
    /**
     * One animator is shared by every focusable view, so MainFocusListener must end a running
     * animation before retargeting it.
     */
    public ScaleAnimUtils scaleAnimUtils;

    /**
     * Releases state in two tiers. Per-activity objects (adapters, listener back-references, the
     * receiver field) are always dropped; shared singletons (VodHelper lists, ActManager workers
     * and fields, the local database sessions, the Glide module statics) are released only when
     * this is not a restart, and that branch ends by exiting the process.
     */
    @Override
    public void onExecDestroy() {
        if (!actIsTaskRoot) {
            return;
        }

        // On a restart the recreated activity reuses the same VodHelper, so its cached kind and
        // movie lists are kept.
        if (!isActRestarted()) {
            if (vodHelper != null) {
                vodHelper.cancelLoad();
                if (vodHelper.movieList != null) {
                    vodHelper.movieList.clear();
                    vodHelper.movieList = null;
                }
                if (vodHelper.kindList != null) {
                    vodHelper.kindList.clear();
                    vodHelper.kindList = null;
                }
                vodHelper = null;
            }
        }

        // After this, MxBannerAdapter.a still shows resource items but skips Glide loads for URL
        // items, because it checks activity first.
        if (mxBannerAdapter != null) {
            mxBannerAdapter.activity = null;
            mxBannerAdapter = null;
        }

        // Dropped whatever the restart state, because the adapter holds this activity's context
        // and RecyclerView.
        if (homeTopRvAdapter != null) {
            if (homeTopRvAdapter.kindList != null) {
                homeTopRvAdapter.kindList.clear();
                homeTopRvAdapter.kindList = null;
            }
            homeTopRvAdapter.recyclerView = null;
            homeTopRvAdapter.context = null;
            homeTopRvAdapter.clearViews();
            homeTopRvAdapter = null;
        }

        if (mOnAdapterItemListener != null) {
            mOnAdapterItemListener.activity = null;
            mOnAdapterItemListener = null;
        }

        // ActManager is dismantled from the running work outward: the speed tester, then queued
        // futures cancelled with interruption, then host tasks stopped, then both executors shut
        // down, before its configuration, user info and listeners are cleared.
        if (!isActRestarted()) {
            if (exActer != null) {
                ActClient.SpeedTester speedTester = exActer.speedTester;
                if (speedTester != null) {
                    speedTester.tasks.clear();
                    speedTester.listener = null;
                    exActer.speedTester = null;
                }
                if (exActer.speedListeners != null) {
                    exActer.speedListeners.clear();
                    exActer.speedListeners = null;
                }
                if (exActer.taskFutures != null) {
                    // Each key is looked up again and null values are skipped, so a map that holds
                    // null entries does not throw here.
                    for (String key : exActer.taskFutures.keySet()) {
                        Future<ActClient.HostTask> future = exActer.taskFutures.get(key);
                        if (future != null) {
                            future.cancel(true);
                        }
                    }
                    exActer.taskFutures.clear();
                    exActer.taskFutures = null;
                }
                if (exActer.hostTasks != null) {
                    for (String key : exActer.hostTasks.keySet()) {
                        ActClient.HostTask task = exActer.hostTasks.get(key);
                        if (task != null) {
                            task.stop();
                        }
                    }
                    exActer.hostTasks.clear();
                    exActer.hostTasks = null;
                }
                if (exActer.speedListeners != null) {
                    exActer.speedListeners.clear();
                    exActer.speedListeners = null;
                }
                // shutdownNow interrupts running tasks and drops queued ones, unlike shutdown,
                // which would let queued work keep running.
                if (exActer.executor != null) {
                    exActer.executor.shutdownNow();
                    exActer.executor = null;
                }
                if (exActer.speedExecutor != null) {
                    exActer.speedExecutor.shutdownNow();
                    exActer.speedExecutor = null;
                }
                exActer.reset(true);
                exActer.stopTimer();
                if (exActer.usrInfo != null) {
                    exActer.usrInfo.release();
                    exActer.usrInfo = null;
                }
                if (exActer.hostUtil != null) {
                    exActer.hostUtil.release();
                    exActer.hostUtil = null;
                }
                exActer.comId = null;
                exActer.apiUrl = null;
                exActer.keyStr = null;
                exActer.context = null;
                if (exActer.actListeners != null) {
                    exActer.actListeners.clear();
                    exActer.actListeners = null;
                }
                if (exActer.appAdapter != null) {
                    exActer.appAdapter.release();
                    exActer.appAdapter = null;
                }
                OKHttpUtils.getIns().release();
                if (exActer.timerFuture != null) {
                    exActer.timerFuture.cancel(true);
                    exActer.timerFuture = null;
                }
                exActer.cancelCheck();
                ActManager.ins = null;
                exActer = null;
            }
        }

        if (mOnActListener != null) {
            mOnActListener.activity = null;
            mOnActListener = null;
        }

        if (netReceiver != null) {
            netReceiver.activity = null;
            netReceiver = null;
        }

        // The local database manager's context is the sign that it was set up; when it is set,
        // both read and write sessions are closed before the static holders are cleared.
        if (!isActRestarted()) {
            LocalDbManager dbManager = LocalDbManager.getIns();
            if (dbManager.context != null) {
                dbManager.context = null;
                dbManager.helper = null;
                DbSessionHolder sessionHolder = DbSessionHolder.getIns();
                DbHolder dbHolder = sessionHolder.dbHolder;
                if (dbHolder != null) {
                    // The cast throws ClassCastException if the holder is any other DbHolder type.
                    DbSessionImpl sessionImpl = (DbSessionImpl) dbHolder;
                    if (sessionImpl.readSession != null) {
                        sessionImpl.readSession.getDatabase().close();
                    }
                    if (sessionImpl.writeSession != null) {
                        sessionImpl.writeSession.getDatabase().close();
                    }
                    sessionImpl.writeSession = null;
                    sessionImpl.readSession = null;
                    sessionImpl.openHelper = null;
                    sessionHolder.dbHolder = null;
                }
                DbSessionHolder.ins = null;
                LocalDbManager.ins = null;
            }
            // Clears the statics that onCreate filled on a fresh start, then ends the player
            // profile and the whole process, so nothing later in this activity's lifecycle runs.
            MGlideModule.actClient = null;
            MGlideModule.appContext = null;
            MGlideModule.loader = null;
            MGlideModule.module = null;
            // Pairs with native_profileBegin in onCreate, which also runs only when not restarted.
            IjkMediaPlayer.native_profileEnd();
            System.exit(0);
        }
    }

    /**
     * Undoes what onStart registers: removes the activity listener from ActManager, calls f on the
     * banner and unregisters the receiver. The receiver object is kept so the next onStart can
     * register it again.
     */
    @Override
    public void onExecStop() {
        if (!actIsTaskRoot) {
            return;
        }
        if (exActer != null) {
            exActer.delActListener(mOnActListener);
        }

        if (xBanner != null) {
            xBanner.f();
        }

        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
    }

    /**
     * Returns quietly until onCreate has built the formatter and found both views, because
     * NetReceiver can call it. With Locale.ENGLISH weekday names are single words, so the split
     * always gives two parts: at half past nine the first is 09:30 and the second is the weekday,
     * a newline and the date.
     */
    public final void updateClock() {
        if (dateFormat == null || timeV == null || dateV == null) {
            return;
        }
        String time = dateFormat.format(new Date());
        String[] texts = time.split(" ");
        timeV.setText(texts[0]);
        dateV.setText(texts[1]);
    }

    /**
     * Static bridge used by NetReceiver.onReceive, which holds only the activity reference.
     */
    public static void updateClock(MainActivity mainActivity) {
        mainActivity.updateClock();
    }

    /**
     * Only the branches that build an intent call startActivityForResult with request code 0 and
     * then stopExecution. The movie tiles go through openMovie, which does the same itself, and
     * the settings button shows a SetPopup centred on the button's parent without leaving this
     * screen.
     */
    public void jumpToOthPage(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.home_fav_v:
            {
                intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
                intent.putExtra("fragment_Flag",1);
            }
                break;
            case R.id.home_playback_v:
                intent = new Intent(this, PlaybackAct.class);
                break;
            case R.id.home_live_v:
                intent = new Intent(this, LiveAct.class);
                break;
            case R.id.home_vod_v:
                intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
                break;
            case R.id.home_movies_root_v:
                openMovie(0);
                break;
            case R.id.home_movies3_root_v:
                openMovie(1);
                break;
            case R.id.home_movies4_root_v:
                openMovie(2);
                break;
            case R.id.home_set_v:{
                SetPopup popup=new SetPopup(this,mHandler);
                View parent=(View)view.getParent();
                popup.popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            }

                break;
            default:
                break;
        }
        // For an unknown view id intent stays null, so nothing starts and execution is not
        // stopped.
        if (intent != null) {
            startActivityForResult(intent, 0);
            stopExecution();
        }

    }

    /**
     * Request code 0 is the only one used by launches from this class. A non-root instance
     * finishes itself when control returns; otherwise, if ActManager still reports the account
     * unauthorized and the finished screen returned data, its INFO_KEY text goes into the pay
     * dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (!actIsTaskRoot) {
                onBackPressed();
                return;
            }
            if (!ActManager.getIns().isAuthorized() && data!=null) {
                showPayDialog(data.getStringExtra("INFO_KEY"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        stopExecution();
        destroyExecution();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBUtil.writeUserInfo(AppMain.ctx());


        actIsTaskRoot = true;
        // Keeps the display awake for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);

        // A fresh launch has no bundle and starts with false; onSaveInstanceState writes the value
        // under the same resource key.
        isRestarted = new AtomicBoolean(savedInstanceState != null ? savedInstanceState.getBoolean(getString(R.string.act_restart)) : false );

        MLog.d(TAG, "expire="+ UsrInfo.Ins().getExpire());
        // One-time process setup, skipped on recreation because the native libraries stay loaded
        // and the profile is only ended in onExecDestroy.
        if (!isRestarted.get()) {
            // Drop Glide's in-memory caches
            Glide.get(AppMain.ctx()).clearMemory();
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        }

        dateFormat = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH);
        // Utils.sendMsgArg1 takes the handler, then arg1, then what: this posts what 8 with arg1
        // 1, which opens the login progress dialog; message 28 later posts arg1 0 to close it.
        Utils.sendMsgArg1(mHandler = new MainHandler(this),1,8);

        scaleAnimUtils = new ScaleAnimUtils();

        // setStartup(true) marks this as the first start before init configures the manager;
        // message 53 switches it off after the network comes back.
        exActer = ActManager.getIns();
        exActer.setStartup(true);
        exActer.init(AppMain.ctx(), "http://tv.example/api/endpoint", comIdStr, keyStr, confStr, "com.android.ethtv.fileprovider", "YOUR_SECRET",true, 16166161);
        exActer.addActListener(mOnActListener = new MainActListener(this));

        vodHelper = VodHelper.getIns();

        movieRootVArr = new FrameLayout[3];
        movieImgVArr = new ImageView[3];
        movieTextVArr = new TextView[3];

        netImgV = findViewById(R.id.home_net_img_v);
        timeV = findViewById(R.id.home_time_v);
        dateV = findViewById(R.id.home_date_v);

        movieRootVArr[0] = findViewById(R.id.home_movies_root_v);
        movieRootVArr[1] = findViewById(R.id.home_movies3_root_v);
        movieRootVArr[2] = findViewById(R.id.home_movies4_root_v);

        movieImgVArr[0] = findViewById(R.id.home_movies_img_v);
        movieImgVArr[1] = findViewById(R.id.home_movies3_img_v);
        movieImgVArr[2] = findViewById(R.id.home_movies4_img_v);

        movieTextVArr[0] = findViewById(R.id.home_movies_text_v);
        movieTextVArr[1] = findViewById(R.id.home_movies3_text_v);
        movieTextVArr[2] = findViewById(R.id.home_movies4_text_v);

        liveV = findViewById(R.id.home_live_v);
        vodV = findViewById(R.id.home_vod_v);
        playbackV = findViewById(R.id.home_playback_v);
        home_set_v = findViewById(R.id.home_set_v);
        home_fav_v = findViewById(R.id.home_fav_v);
        topRv = findViewById(R.id.home_top_rv);
        mainScrollRootV = findViewById(R.id.main_scroll_root_v);
        scrollV = findViewById(R.id.main_scroll_text_v);

        xBanner = findViewById(R.id.home_ad_root_v);
        xBanner.F = mxBannerAdapter = new MxBannerAdapter(this);
        // A single built-in drawable fills the banner until MainActListener.onImg replaces it with
        // URL items.
        List<BannerItem> bannerItems = new ArrayList<>(1);
        BannerItem item = new BannerItem();
        item.resId = R.drawable.home_def_ad;
        item.type = BannerImgType.RES;
        bannerItems.add(item);
        xBanner.setBannerData(bannerItems);

        // 0 is LinearLayoutManager.HORIZONTAL, and false keeps the order left to right.
        topRv.setLayoutManager(new LinearLayoutManager(this, 0, false));

        topRv.addOnScrollListener(new ScrollListener(this));

        topRv.setAdapter(homeTopRvAdapter = new HomeTopAdapter(this));
        // The adapter keeps the RecyclerView so message 28 can find, scroll to and focus item 0
        // through it.
        homeTopRvAdapter.recyclerView = topRv;
        homeTopRvAdapter.addRvItemListener(mOnAdapterItemListener = new TopItemListener(this));

        scrollV.setTextColor(0xffffffff);
        scrollV.setTextSize(getResources().getDimension(R.dimen.main_scroll_text_size));
        scrollV.setTextSpeed(0.8f);

        mOnFocusChangeListener = new MainFocusListener(this);
        mOnClickListener = new MainClickListener(this);
        mOnKeyListener = new MainKeyListener(this);

        home_set_v.setOnFocusChangeListener(mOnFocusChangeListener);
        home_set_v.setOnClickListener(mOnClickListener);

        liveV.setOnFocusChangeListener(mOnFocusChangeListener);
        liveV.setOnClickListener(mOnClickListener);
        liveV.setOnKeyListener(mOnKeyListener);

        vodV.setOnFocusChangeListener(mOnFocusChangeListener);
        vodV.setOnClickListener(mOnClickListener);
        vodV.setOnKeyListener(mOnKeyListener);

        playbackV.setOnFocusChangeListener(mOnFocusChangeListener);
        playbackV.setOnClickListener(mOnClickListener);
        playbackV.setOnKeyListener(mOnKeyListener);

        home_fav_v.setOnClickListener(mOnClickListener);
        home_fav_v.setOnKeyListener(mOnKeyListener);

        // Only the first movie tile gets the key listener, so its DPAD_LEFT jump to the live
        // button applies to that tile alone; all three tiles get the focus and click listeners.
        movieRootVArr[0].setOnKeyListener(mOnKeyListener);
        for (int idx = 0; idx < 3; ++idx) {
            movieRootVArr[idx].setOnFocusChangeListener(mOnFocusChangeListener);
            movieRootVArr[idx].setOnClickListener(mOnClickListener);
        }

        keyBuilder = new StringBuilder();

        // Filled only on a fresh start; on recreation the values from the first start are still
        // set, because onExecDestroy clears them only on a real exit.
        if (!isRestarted.get()) {
            MGlideModule.actClient = exActer;
            MGlideModule.appContext = getApplicationContext();
            ActClient actClient = MGlideModule.actClient;
            if (actClient != null) {
                actClient.addActListener(new MGlideModule.GlideActListener(null));
            }
        }

        // Posted so it runs after the first layout pass has sized the button.
        liveV.post(()-> ViewAnimUtil.focusView(liveV, true));

        // Restart the init task
        if (exActer.initFuture != null) {
            // Any earlier init run is cancelled first (the future with interruption), so the
            // manager references only the task submitted below.
            exActer.initFuture.cancel(true);
            exActer.initFuture = null;
        }
        if (exActer.initTask != null) {
            exActer.initTask.cancel();
            exActer.initTask = null;
        }
        // The task is kept in both initTask and initFuture so the next onCreate can cancel it in
        // both ways before submitting a new one.
        exActer.initFuture = exActer.submit(exActer.initTask = new ActManager.InitTask(exActer, this, mHandler));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the current restart state under the key onCreate reads, so a recreated instance skips
     * one-time setup.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(getString(R.string.act_restart), isActRestarted());
    }

    /**
     * Registers what onExecStop removes: the activity listener with ActManager, the receiver for
     * network and time broadcasts, and a call to e on the banner.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!actIsTaskRoot) {
            return;
        }

        MGlideModule.setPause(false);
        if (exActer != null) {
            exActer.addActListener(mOnActListener);
        }

        // Refreshed at once because the next ACTION_TIME_TICK can be up to a minute away.
        updateClock();

        if (netReceiver == null) {
            netReceiver = new NetReceiver(this);
        }

        // ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code, so
        // the clock advances only between onStart and onExecStop.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(netReceiver, intentFilter);

        if (xBanner != null) {
            xBanner.e();
        }
    }

    /**
     * Uses the kind currently selected in the top strip and takes the movie at this tile index
     * from the data store's home page set; with no selection or no movie in that slot it returns
     * without starting anything.
     */
    public final void openMovie(int position) {
        VODKind kind = homeTopRvAdapter.getSelectedKind();
        if (kind == null) return;
        VODMovie movie = VodDataStore.getIns().getMovie(VodHelper.HOME_PID, kind.getKid(), position);
        if (movie == null) return;
        Intent intent = new Intent(this, com.models.vod.newvod.MainActivity.class);
        intent.putExtra(getString(R.string.load_datas), movie);
        startActivityForResult(intent, 0);
        stopExecution();
    }
    //显示待缴费窗口
    public final void showPayDialog(String msg) {
        // Any open pay dialog is closed first, so at most one is kept in actdialog_pay.
        if (actdialog_pay != null) {
            actdialog_pay.dismiss();
            actdialog_pay = null;
        }

        UsrInfo usrInfo = UsrInfo.Ins();
        // The OK label is chosen in order: change-user text when a password is needed, pay text
        // when payment is needed, otherwise empty; then, if no payment is needed but the account
        // is still unauthorized, show-detail replaces it. With neither flag set, an unauthorized
        // account gets show_detail and an authorized one an empty label.
        String str = usrInfo.isNeedPS() ? getString(R.string.change_usr) : (usrInfo.isNeedPay() ? getString(R.string.pay_kind) : "");
        if (!usrInfo.isNeedPay() && !exActer.isAuthorized()) {
            str = getString(R.string.show_detail);
        }
        actdialog_pay = new PayDialog(this);

        actdialog_pay.infoText = msg;
        actdialog_pay.okText = str;
        actdialog_pay.cancelText = getString(R.string.cancel);

        actdialog_pay.handler = mHandler;
        // Clears the field however the dialog is closed, so later calls and message 2 do not act
        // on a closed dialog.
        actdialog_pay.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (actdialog_pay != null) {
                    actdialog_pay.dismiss();
                    actdialog_pay = null;
                }
            }
        });
        actdialog_pay.show();

        // Applied after show so the fixed width and height from resources replace the size the
        // window takes when shown.
        actdialog_pay.getWindow().setLayout((int) getResources().getDimension(R.dimen.act_dialog_w),(int) getResources().getDimension(R.dimen.act_dialog_h));

    }

    /**
     * Shows a non-cancelable progress dialog with a 0 to 100 bar and starts an asynchronous
     * download of url into a folder path obtained from AppMain.getPath. A network interceptor
     * reports bytes through DownloadCallback, which also gets the bar and dialog, and
     * DownloadFileCallback writes the response body under that path.
     */
    public static void showDownloadDialog(MainActivity act, String url){
        final Dialog dialog = new Dialog(act, R.style.DialogTheme);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.download_dialog);
        ProgressBar pb = dialog.findViewById(R.id.pb);
        pb.setMax(100);    // 设置总进度

        act.currentProcess = -1;
        String folderName = "Sky Go";

        String path = AppMain.getPath(act,folderName);

        DownloadCallback downloadCallback = new DownloadCallback(act,pb,dialog);
        // newBuilder derives a client that shares the base client's connection pool and
        // dispatcher, so adding the interceptor does not change the shared client.
        OkHttpClient.Builder clientBuilder = ViewAnimUtil.httpClient.newBuilder();
        clientBuilder.addNetworkInterceptor(new DownloadProgressCallback(downloadCallback));
        OkHttpClient client = clientBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(new DownloadFileCallback(downloadCallback, path));
        dialog.show();
    }
    /**
     * Binds one banner page: resource items set their drawable directly, and URL items load
     * through Glide with the default ad image as placeholder and error image, but only while the
     * activity reference is still set.
     */
    public static class MxBannerAdapter implements XBanner.d_2 {
        public MainActivity activity;

        public MxBannerAdapter(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void a(XBanner banner, Object model, View view, int position) {
            BannerItem item = (BannerItem) model;
            ImageView imageView = (ImageView) view;
            if (item.type == BannerImgType.RES) {
                imageView.setImageResource(item.resId);
            } else if (activity != null) {
                Glide.with(activity).load(item.url).placeholder(R.drawable.home_def_ad).error(R.drawable.home_def_ad).into(imageView);
            }
        }
    }

    /**
     * Non-static, so besides its own activity field it reaches the outer instance directly, as the
     * MainActivity.this calls show. Every message code posted in this class is handled in the
     * switch below, and unknown codes are ignored.
     */
    public class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }
            switch (msg.what) {
                // Account login dialog
                case 26:{
                    // Placed at the top centre and moved down by the CardDialog_yOffset dimension;
                    // it cannot be cancelled, so the user must submit credentials.
                    LoginDialog logdialog = new LoginDialog(actContext, R.style.DialogMenu);
                    WindowManager.LayoutParams wl = logdialog.getWindow().getAttributes();
                    logdialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    wl.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    logdialog.getWindow().setAttributes(wl);
                    logdialog.setCancelable(false);
                    // The submitted id and password are stored in UsrInfo before ActManager.login
                    // is called.
                    logdialog.setOnResultListener(new LoginDialog.OnResultListener() {
                        @Override
                        public void onResult(String id, String passwd) {
                            MLog.d(TAG, "id = "+id);
                            UsrInfo usrInfo = UsrInfo.Ins();
                            usrInfo.setUsrID(id);
                            usrInfo.setUsrPS(passwd);
                            exActer.login(MainActivity.this, true);
                        }
                    });
                    logdialog.show();
                    break;
                }
                // Movie kinds loaded
                case 28:{
                    // Expects the kind list as a parcelable ArrayList under the load_datas key;
                    // without a bundle nothing changes.
                    VODKind kind;
                    Bundle bundle = msg.getData();
                    if (bundle == null) break;
                    ArrayList<VODKind> kindList = bundle.getParcelableArrayList(getString(R.string.load_datas));
                    int size = (kindList == null ? 0 : kindList.size());
                    // A non-empty list gets two extra entries: 4 loaded kinds become 6, with hot
                    // movies at index 0, the 4 kinds, then search at the end.
                    if (size > 0) {
                        kind = new VODKind();
                        kind.setName(getString(R.string.hot_movies));
                        kind.setPid(VodHelper.HOT_PID);
                        // The hot entry takes the first loaded kind's kid under HOT_PID; sort
                        // 2147483646 is one below Integer.MAX_VALUE.
                        kind.setKid(kindList.get(0).getKid());
                        kind.setSort(2147483646);
                        kind.setUiPageIndex(-1);
                        kind.setCachePageMod(0);
                        kind.setCachePageIndex(-1);
                        kind.setCachePageTotalNum(0);
                        kind.setUiPageTotalNum(0);
                        kind.setTotalMovieNum(0);
                        kindList.add(0, kind);

                        kind = new VODKind();
                        kind.setName(getString(R.string.kind_search));
                        kind.setPid(2147483645);
                        // 2147483645 marks the search entry; TopItemListener.onItemSelected checks
                        // this pid to skip loading movies for it.
                        kind.setKid(2147483645);
                        kind.setSort(2147483645);
                        kind.setUiPageIndex(-1);
                        kind.setCachePageMod(0);
                        kind.setCachePageIndex(-1);
                        kind.setCachePageTotalNum(0);
                        kind.setUiPageTotalNum(0);
                        kind.setTotalMovieNum(0);
                        kindList.add(kind);
                    }
                    // The old list is emptied and released before the adapter takes the new one.
                    if (homeTopRvAdapter.kindList != null) {
                        homeTopRvAdapter.kindList.clear();
                        homeTopRvAdapter.kindList = null;
                    }
                    homeTopRvAdapter.kindList = kindList;
                    homeTopRvAdapter.count = (kindList == null ? 0 : kindList.size());
                    // count mirrors the new list size, and the selection is reset before focus
                    // lands on the new items.
                    homeTopRvAdapter.selectedPos = -1;
                    homeTopRvAdapter.notifyDataSetChanged();
                    // With no kinds focus goes back to the live button; note that this break also
                    // skips the arg1 0 message below, so the login progress dialog stays open.
                    if (homeTopRvAdapter.getItemCount() <= 0) {
                        liveV.post(()-> ViewAnimUtil.focusView(liveV, true));
                        break;
                    }
                    // Posted so the strip has bound the new data. If item 0 has no view holder
                    // yet, the list scrolls to it and focusItem runs in another post; the
                    // do-while(false) lets the empty-count check leave early.
                    topRv.post(() -> {
                        do {
                            if (homeTopRvAdapter.count == 0) {
                                break;
                            }

                            // findViewHolderForAdapterPosition returns null for an item that is
                            // not laid out, for example after the list was scrolled far to the
                            // right.
                            RecyclerView.ViewHolder vh = homeTopRvAdapter.recyclerView.findViewHolderForAdapterPosition(0);
                            if (vh == null) {
                                homeTopRvAdapter.recyclerView.scrollToPosition(0);
                                homeTopRvAdapter.recyclerView.post(() -> homeTopRvAdapter.focusItem(0));
                            } else {
                                FocusUtil.requestFocus(vh.itemView, true, true);
                            }
                        } while (false);
                    });
                    // arg1 0 on what 8 closes the login progress dialog and, only if it was open,
                    // calls PatchUtil.jumpToOthPage.
                    Utils.sendMsgArg1(this,0,8);
                    break;
                }
                // Home movies loaded
                case 30: {
                    // Fills the three home tiles from a parcelable movie list; a missing slot
                    // shows the placeholder and hides its title.
                    VODMovie movie;
                    int idx = 0;
                    int[] imgArr = {R.drawable.home_movies_def_img,R.drawable.home_movies_def_img,R.drawable.home_movies_def_img};
                    Bundle bundle = msg.getData();
                    if (bundle == null) break;
                    ArrayList<VODMovie> movies = bundle.getParcelableArrayList(getString(R.string.load_datas));
                    int size = (movies == null ? 0 : movies.size());
                    HostUtil hu = HostUtil.Ins();
                    String imgurl;
                    // continue jumps to the while test, which increments idx; at idx 3 the code
                    // reaches the break, so the body runs for tiles 0, 1 and 2. With 2 movies,
                    // tiles 0 and 1 load images and tile 2 gets the placeholder.
                    do {
                        movie = null;
                        if (idx < 3){
                            if (idx < size) {
                                movie = movies.get(idx);
                            }
                            if (movie == null) {
                                movieImgVArr[idx].setImageResource(imgArr[idx]);
                                movieTextVArr[idx].setVisibility(View.GONE);
                                continue;
                            }
                            // HostUtil.dataUrl turns the movie's image value into the URL that
                            // Glide loads.
                            imgurl = hu.dataUrl(movie.getImg());
                            Preconditions.checkNotNull(activity,
                                    "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                            Glide.with(activity).load(imgurl).placeholder(imgArr[idx]).error(imgArr[idx]).into(movieImgVArr[idx]);
                            movieTextVArr[idx].setVisibility(View.VISIBLE);
                            movieTextVArr[idx].setText(movie.getTitle());
                            continue;
                        }

                        break;
                    }while (++idx >= 0);

                    break;
                }
                // Pay result
                case 2:{
                    // No null check here; onPay, the sender of this message in this class, always
                    // attaches a bundle.
                    Bundle bundle = msg.getData();

                    // On success any open pay dialogs close, a success toast goes through message
                    // 5 and, while still unauthorized, login runs again.
                    if (bundle.getBoolean("pay_val", false)) {
                        if (payDialog != null) {
                            payDialog.dismiss();
                            payDialog = null;
                        }
                        Utils.sendMsg(this, AppMain.res().getString(R.string.pay_success), 5);
                        if (actdialog_pay != null) {
                            actdialog_pay.dismiss();
                            actdialog_pay = null;
                        }

                        if (!ActManager.getIns().isAuthorized()) {
                            exActer.login(MainActivity.this, false);
                        }
                    }
                    else {
                        // On failure the error text goes into a non-cancelable alert: again_input
                        // reopens the card dialog through message 1, and exit closes it and
                        // retries login while unauthorized.
                        String errMsg = bundle.getString("pay_msg");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        AppMain.res().getString(R.string.card_pay_err);
                        builder.setMessage(String.format("%s%s", "", errMsg))
                                .setCancelable(false)
                                .setNegativeButton(R.string.again_input, (dialog, which) -> {
                                    dialog.dismiss();
                                    Utils.sendMsg(this, 1);
                                }).setPositiveButton(R.string.exit, (dialog, which) -> {
                                    dialog.dismiss();
                                    if (!ActManager.getIns().isAuthorized()) {
                                        exActer.login(MainActivity.this, false);
                                    }
                                }).create().show();
                    }
                    break;
                }

                // Card input dialog
                case 1:{
                    // Same top-centre placement and non-cancelable setup as the login dialog in
                    // message 26.
                    final CardDialog cardDialog = new CardDialog(actContext, R.style.DialogMenu);
                    WindowManager.LayoutParams wl = cardDialog.getWindow().getAttributes();
                    cardDialog.getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    wl.y = (int) AppMain.res().getDimension(R.dimen.CardDialog_yOffset);
                    cardDialog.getWindow().setAttributes(wl);
                    cardDialog.setCancelable(false);
                    cardDialog.setOnResultListener(new CardDialog.OnResultListener() {
                        @Override
                        public void onResult(String cardNum, String cardPass) {
                        }
                    });
                    cardDialog.show();
                    break;
                }
                // Auth result
                case 3:{
                    // Sent by MainActListener.onAct with the info text in msg.obj. When
                    // authorized, the periodic check task is restarted, and kinds are loaded only
                    // if the strip is still empty.
                    if (actContext.exActer.isAuthorized()) {
                        ActManager manager = activity.exActer;
                        manager.cancelCheck();
                        manager.checkFuture = manager.submit(manager.checkTask = new ActManager.CheckTask(manager));
                        if (activity.homeTopRvAdapter.getItemCount() <= 0) {
                            // Passes this handler to loadKinds.
                            activity.vodHelper.loadKinds(activity, this, false);
                        }
                        break;
                    }
                    // Unauthorized: the info text from onAct goes into the pay dialog.
                    activity.showPayDialog((String) msg.obj);
                    break;
                }
                // Re-check after the network returns
                case 53:{
                    // Handled only if the manager still exists and the network is up, and it
                    // clears the startup flag first.
                    if (exActer != null) {
                        exActer.setStartup(false);
                        if (Utils.isNetAvailable(actContext)) {
                            // Clearing the restart flag means a later onExecDestroy releases the
                            // shared state and exits.
                            isRestarted.set(false);
                            if (!ActManager.getIns().isAuthorized()) {
                                exActer.reset(true);
                                exActer.login(AppMain.ctx(), false);
                            } else {
                                // Already authorized: calling onAct(true, "") posts message 3,
                                // which takes the authorized branch and reloads kinds if the strip
                                // is empty.
                                if (mOnActListener != null) {
                                    mOnActListener.onAct(true, "");
                                }
                            }
                        }
                    }
                    break;
                }
                // Login progress dialog: arg1 1 shows it, 0 hides it
                case 8:
                    // arg1 1 replaces any open progress dialog with a new non-cancelable one; arg1
                    // 0 closes it, and any other value does nothing.
                    int state = msg.arg1;
                    if (state == 1) {
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                            loginDialog = null;
                        }

                        loginDialog = ProgressDialog.show(MainActivity.this, "", AppMain.res().getString(R.string.logining));
                        loginDialog.setCancelable(false);
                    }
                    else if (state == 0) {
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                            loginDialog = null;
                            // Runs only if a dialog was actually open, so a second arg1 0 has no
                            // effect.
                            PatchUtil.jumpToOthPage(activity);
                        }
                    }
                    break;
                case 5: {
                    String text = (String) msg.obj;

                    // Empty or null text shows no toast.
                    if (!TextUtils.isEmpty(text)) {
                        AppMain.showToast(text);
                    }
                    break;
                }
                // Region check for the user
                case 54:{
                    // msg.obj carries a region code. For an authorized user whose expire value
                    // parses to less than 400 and whose code equals CN, a non-cancelable alert
                    // appears whose only button ends the process.
                    UsrInfo usr = UsrInfo.Ins();
                    String addr = (String) msg.obj;
                    if (ActManager.getIns().isAuthorized()) {
                        MLog.d(TAG,"useraddress = "+addr+"days = "+usr.getExpire()+"id = "+usr.getUsrID());
                        try {
                            // A non-numeric expire value or a null region string throws inside the
                            // try and is only logged.
                            if (addr.equals("CN") && Integer.parseInt(usr.getExpire())<400){
                                new AlertDialog.Builder(actContext)
                                        .setTitle(R.string.tips)
                                        .setMessage(R.string.close_china)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                System.exit(0);
                                            }
                                        }).setCancelable(false)
                                        .show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;}
                // Hide the scrolling notice
                case 6:
                    scrollV.stopScroll();
                    mainScrollRootV.setVisibility(View.GONE);
                    break;
                // Show the scrolling notice
                case 7:{
                    // Sent by onInfo with a non-empty text and a non-zero timeout; the notice is
                    // shown and starts scrolling.
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        break;
                    }
                    String info = bundle.getString("INFO_KEY");
                    long num = bundle.getLong("NUM_KEY");
                    mainScrollRootV.setVisibility(View.VISIBLE);
                    scrollV.setContent(info);
                    // Only a non-negative NUM_KEY value is passed along with message 6 to
                    // Utils.sendMsg; a negative value keeps the notice up until the next message
                    // 6.
                    if (num >= 0) {
                        Utils.sendMsg(mHandler, 6, num);
                    }
                    break;}
                // Upgrade file ready
                case 4: {
                        // The upgrade dialog opens only when the file is present on disk;
                        // otherwise the message is dropped.
                        Bundle bundle = msg.getData();
                        if(bundle == null) break;
                        File file = (File) bundle.getSerializable("FILE_KEY");
                        String val = bundle.getString("INFO_KEY");
                        boolean ok = file != null && file.exists();
                        if(ok){
                            InfoDialog dialog = new InfoDialog(activity, R.style.Dialog, val);
                            dialog.apkFile = file;
                            dialog.show();
                        }
                    break;
                }
                case 57:{
                    // Message.getData creates an empty bundle when none was set, so this lookup
                    // does not throw; the URL is still null if the key is missing.
                    String downloadVodUrl =  msg.getData().getString("download_vod_url");
                    showDownloadDialog(MainActivity.this, downloadVodUrl);
                    break;
                }

                case 52:{
                    // Clears any key sequence collected so far, keeping the builder for reuse.
                    if (keyBuilder != null) {
                        keyBuilder.setLength(0);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Scales a view up on focus and back on blur with the activity's shared animator, and marks
     * the matching movie title selected.
     */
    public static class MainFocusListener implements View.OnFocusChangeListener {
        public MainActivity activity;

        public MainFocusListener(MainActivity activity) {
            this.activity = activity;
        }

        public final void setLabelSelected(TextView labelV, boolean val) {
            if (labelV == null) {
                return;
            }

            labelV.setSelected(val);
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }

            // The target scale comes from ScaleAnimUtils: focus values when gaining focus, normal
            // values when losing it.
            ScaleAnimUtils anim = actContext.scaleAnimUtils;
            float scaleX = hasFocus ? anim.focusScaleX : anim.normalScaleX;
            float scaleY = hasFocus ? anim.focusScaleY : anim.normalScaleY;
            // end jumps the running animation to its final values, so a view that just lost focus
            // settles at full size or normal size before the animator is moved to the new view.
            if (anim.animator.isRunning()) {
                anim.animator.end();
            }
            // A negative pivot keeps the view's own default pivot.
            if (anim.pivotX >= 0.0f) {
                view.setPivotX(anim.pivotX);
            }
            if (anim.pivotY >= 0.0f) {
                view.setPivotY(anim.pivotY);
            }
            anim.scaleXHolder.setFloatValues(scaleX);
            anim.scaleYHolder.setFloatValues(scaleY);
            anim.animator.setTarget(view);
            anim.animator.setValues(anim.scaleXHolder, anim.scaleYHolder);
            anim.animator.start();
            // bringToFront draws the enlarged view above its siblings so the scale-up is not
            // covered.
            if (hasFocus) {
                view.bringToFront();
            }

            // Only the FrameLayout movie tiles have titles; the index follows the same tile order
            // as movieTextVArr.
            if (view instanceof FrameLayout) {
                switch (view.getId()) {
                    case R.id.home_movies_root_v:
                        setLabelSelected(actContext.movieTextVArr[0], hasFocus);
                        break;
                    case R.id.home_movies3_root_v:
                        setLabelSelected(actContext.movieTextVArr[1], hasFocus);
                        break;
                    case R.id.home_movies4_root_v:
                        setLabelSelected(actContext.movieTextVArr[2], hasFocus);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Forwards every click to jumpToOthPage, which picks the action by view id.
     */
    public static class MainClickListener implements View.OnClickListener {
        public MainActivity activity;

        public MainClickListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }

            actContext.jumpToOthPage(view);
        }
    }

    /**
     * Set only on the menu buttons and the first movie tile; it moves focus for some D-pad keys
     * but never consumes the event.
     */
    public class MainKeyListener implements View.OnKeyListener {
        public MainActivity activity;

        public MainKeyListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // Only key-down is handled, so each press acts once and key-up passes through.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {

                return false;
            }

            int id = view.getId();

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (id == R.id.home_movies_root_v) {
                        FocusUtil.requestFocus(activity.liveV, true, true);
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // DPAD_UP from any view with this listener focuses the first movie tile;
                    // returning false lets the default key handling continue after the request.
                    FocusUtil.requestFocus(activity.movieRootVArr[0], true, true);
                    return false;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                default:
                    break;
            }

            // Returning false leaves every key, DPAD_DOWN included, to the normal focus search.
            return false;
        }
    }

    /**
     * Registered in onStart; it updates the network icon on connectivity changes and the clock on
     * time broadcasts.
     */
    public static class NetReceiver extends BroadcastReceiver {
        public MainActivity activity;

        public NetReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context ctx, Intent itn) {
            if (this.activity == null) {
                return;
            }
            String action = itn.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A non-null result means a usable network. Wi-Fi shows wifi_ok; any other type
                // uses the eth_f drawable.
                NetworkInfo info = Utils.isNetAvailableWithInfo(ctx);

                if (info != null) {
                    int type = info.getType();

                    activity.netImgV.setVisibility(View.VISIBLE);
                    activity.netImgV.setBackgroundResource(type == ConnectivityManager.TYPE_WIFI ? R.drawable.wifi_ok : R.drawable.eth_f);
                }
                else {
                    activity.netImgV.setVisibility(View.GONE);
                }
            }
            else if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIME_TICK) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                // Time set, minute tick and time zone change all simply redraw the clock.
                updateClock(activity);
            }
        }
    }

    /**
     * Turns ActManager callbacks, which may come from worker threads, into handler messages or
     * UI-thread work, so none of them touches views directly off the main thread.
     */
    public static class MainActListener extends OnSimpleActListener {
        public MainActivity activity;

        public MainActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onImg(List<String> imgUrlList) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }
            if (actContext.xBanner == null) {
                return;
            }

            // The activity is read again inside the runnable, because teardown may clear it
            // between posting and running.
            actContext.runOnUiThread(()->{
                MainActivity actContext1 = activity;
                if (actContext1 != null) {
                    XBanner xb = actContext1.xBanner;
                    if (xb != null) {
                        xb.f();
                    }
                }

                // f is called before this check, so a null or empty list still changes the banner
                // but adds no items.
                int imgCount = (imgUrlList == null ? 0 : imgUrlList.size());
                if (imgCount == 0) {
                    return;
                }

                List<BannerItem> bannerItems = new ArrayList<>(imgCount);

                BannerItem item;
                for (int idx = 0; idx < imgCount; ++idx) {
                    if (imgUrlList == null) {
                        break;
                    }

                    item = new BannerItem();
                    item.url = imgUrlList.get(idx);
                    item.type = BannerImgType.URL;
                    bannerItems.add(item);
                }

                // Read again after building the items, for the same reason as above, before the
                // items are passed to a on the banner.
                actContext1 = activity;
                if (actContext1 != null) {
                    XBanner xb = actContext1.xBanner;
                    if (xb != null) {
                        xb.a(R.layout.layout_fresco_imageview, bannerItems);
                    }
                }
            });
        }

        @Override
        public void onAct(boolean result, String info) {
            MLog.d(TAG, "onAct "+result+" "+info);

            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }

            // Posts message 3 with the info text as msg.obj; the result flag itself is only
            // logged, since the handler checks ActManager.isAuthorized again.
            Utils.sendMsg(actContext.mHandler, info, 3);
        }

        @Override
        public void onUpdate(File file, String info) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }
            // The upgrade file and its text go into a bundle for message 4, which checks that the
            // file exists.
            Bundle bundle = new Bundle();
            bundle.putSerializable("FILE_KEY", file);
            bundle.putString("INFO_KEY", info);
            Utils.sendMsg(actContext.mHandler, bundle, 4);
        }

        @Override
        public void onPay(boolean result, String info) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }
            // Message 2 reads these keys; pay_val picks the success or failure path.
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_val", result);
            bundle.putString("pay_msg", info);
            Utils.sendMsg(actContext.mHandler, bundle, 2);
        }

        @Override
        public void onInfo(String info, long timeout) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }

            // An empty text or a zero timeout hides the notice through message 6; anything else
            // shows it through message 7 with the timeout as NUM_KEY.
            if (TextUtils.isEmpty(info) || timeout == 0) {
                Utils.sendMsg(actContext.mHandler, 6);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("INFO_KEY", info);
                bundle.putLong("NUM_KEY", timeout);
                Utils.sendMsg(actContext.mHandler, bundle, 7);
            }
        }
    }

    /**
     * Handles the top category strip: clicking an item opens the video screen for that kind, and
     * selecting one loads its home movies.
     */
    public static class TopItemListener implements OnAdapterItemListener {
        public MainActivity activity;

        public TopItemListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemKeyCode(View view, int position, KeyEvent event, int keyCode) {

        }

        @Override
        public void onItemClick(View view, int position) {
            //进入点播界面
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }
            HomeTopAdapter adapter = actContext.homeTopRvAdapter;
            // The clicked position becomes the selection first, so getSelectedKind returns this
            // item's kind.
            adapter.selectedPos = position;
            VODKind kind = adapter.getSelectedKind();
            if (kind == null) {
                return;
            }
            Intent intent = new Intent(actContext, com.models.vod.newvod.MainActivity.class);
            intent.putExtra(actContext.getString(R.string.load_datas), kind);
            actContext.startActivityForResult(intent, 0);
            // Same launch pattern as jumpToOthPage: request code 0, then stopExecution.
            actContext.stopExecution();
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        @Override
        public void onItemSelected(View view, int position) {
            MainActivity actContext = this.activity;
            if (actContext == null) {
                return;
            }
            HomeTopAdapter adapter = actContext.homeTopRvAdapter;
            adapter.selectedPos = position;
            VODKind kind = adapter.getSelectedKind();
            // Nothing is selected for the search entry, whose pid is 2147483645, so moving over it
            // keeps the tiles as they are.
            if (kind == null || kind.getPid() == 2147483645) {
                return;
            }
            VodHelper vh = actContext.vodHelper;
            vh.cancelLoad();
            // Any load still running is cancelled before the new LoadTask is submitted on
            // ActManager's executor; it gets mHandler for its results.
            vh.loadFuture = ActManager.getIns().submit(vh.loadTask = new VodHelper.LoadTask(actContext, vh, kind, actContext.mHandler));
            // Posts ViewAnimUtil.focusView for the live button, the same call onCreate makes.
            actContext.liveV.post(()->ViewAnimUtil.focusView(actContext.liveV, true));
        }
    }
}
