package com.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.client.act.ActClient;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.DBUtil;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.OKHttpUtils;
import com.linklib.utils.Utils;
import com.renbevia.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Signs the device in with the server, pays cards and hands out the server's configuration
 * (data host, banners, notice, upgrade) to its listeners.
 */
public class ActManager extends ActClient {

    public static final String TAG = "ActManager";
    /** System property that points the app at its server. */
    public static final String API_PROPERTY = "ethtv.api";
    public static final long CHECK_PERIOD = 30 * 60 * 1000L;

    public static ActManager ins;

    public volatile boolean authorized;
    public boolean startup;
    public boolean checkUpgrade;
    public int appId;
    public String confStr;
    public String authority;
    public String secret;
    public String downloadUrl;
    public String region;
    public String lastMsg;

    public Future<?> initFuture;
    public InitTask initTask;
    public Future<?> checkFuture;
    public CheckTask checkTask;
    public Future<?> loginFuture;

    public static synchronized ActManager getIns() {
        if (ins == null) {
            ins = new ActManager();
        }
        return ins;
    }

    public void init(Context context, String apiUrl, String comId, String keyStr, String confStr,
                     String authority, String secret, boolean checkUpgrade, int appId) {
        this.context = context;
        String url = System.getProperty(API_PROPERTY, apiUrl);
        this.apiUrl = url.endsWith("/") ? url : url + "/";
        this.comId = comId;
        this.keyStr = keyStr;
        this.confStr = confStr;
        this.authority = authority;
        this.secret = secret;
        this.checkUpgrade = checkUpgrade;
        this.appId = appId;
        usrInfo = UsrInfo.Ins();
        hostUtil = HostUtil.Ins();
        appAdapter = new AppAdapter(context);
    }

    public void setStartup(boolean startup) {
        this.startup = startup;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public String api(String path) {
        return apiUrl + path;
    }

    /**
     * A GET of the API path with the given name/value pairs; an array answer comes under "list".
     */
    public JSONObject getJson(String path, String... params) throws Exception {
        Uri.Builder builder = Uri.parse(api(path)).buildUpon();
        for (int i = 0; i + 1 < params.length; i += 2) builder.appendQueryParameter(params[i], params[i + 1]);
        String body = OKHttpUtils.getIns().get(builder.build().toString());
        return body.trim().startsWith("[") ? new JSONObject().put("list", new JSONArray(body)) : new JSONObject(body);
    }

    /**
     * Reads the server's configuration: the data host (the fastest of its hosts), the banner
     * images, the notice, the download address and an upgrade that is newer than this app.
     */
    public void loadConf() throws Exception {
        JSONObject conf = getJson("conf", "comid", comId, "key", keyStr, "conf", confStr,
                "app", String.valueOf(appId), "ver", String.valueOf(appAdapter.versionCode()));
        List<String> hosts = strings(conf.optJSONArray("hosts"));
        if (!hosts.isEmpty()) {
            speedTester = new SpeedTester();
            speedTester.listener = (host, millis) -> hostUtil.setCurDataHost(host);
            speedTester.test(this, hosts);
        }
        downloadUrl = conf.optString("download", null);
        List<String> banners = strings(conf.optJSONArray("banners"));
        JSONObject notice = conf.optJSONObject("notice");
        for (OnSimpleActListener l : listeners()) {
            l.onImg(banners);
            if (notice != null) l.onInfo(notice.optString("text"), notice.optLong("time"));
        }
        JSONObject upgrade = conf.optJSONObject("upgrade");
        if (checkUpgrade && upgrade != null && upgrade.optInt("version") > appAdapter.versionCode()) {
            File file = appAdapter.download(upgrade.getString("file"));
            for (OnSimpleActListener l : listeners()) l.onUpdate(file, upgrade.optString("info"));
        }
    }

    public static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    /**
     * Asks the server to sign the current account in; the answer sets UsrInfo, the authorized
     * state, the region and lastMsg.
     */
    public boolean signIn() {
        UsrInfo usr = UsrInfo.Ins();
        try {
            JSONObject answer = getJson("login", "id", usr.usrID == null ? "" : usr.usrID,
                    "ps", usr.usrPS == null ? "" : usr.usrPS, "comid", comId);
            usr.needPS = answer.optBoolean("needPS");
            usr.needPay = answer.optBoolean("needPay");
            usr.expire = answer.optString("expire", usr.expire);
            region = answer.optString("region", "");
            lastMsg = answer.optString("msg");
            authorized = answer.optBoolean("ok");
        } catch (Exception e) {
            MLog.d(TAG, "signIn " + e);
            usr.needPS = false;
            usr.needPay = false;
            lastMsg = "Cannot reach the server: " + e.getMessage();
            authorized = false;
        }
        return authorized;
    }

    public void notifyAct(boolean result, String msg) {
        for (OnSimpleActListener l : listeners()) l.onAct(result, msg);
    }

    /**
     * Signs in again in the background; newUsr saves the account the user has just typed.
     */
    public void login(Context context, boolean newUsr) {
        if (newUsr) DBUtil.saveUserInfo(context, UsrInfo.Ins());
        if (loginFuture != null) loginFuture.cancel(true);
        loginFuture = submit(() -> notifyAct(signIn(), lastMsg));
    }

    /**
     * Pays a card into the current account; the answer goes to the listeners' onPay.
     */
    public void pay(String cardNum, String cardPass) {
        submit(() -> {
            boolean ok = false;
            String msg;
            try {
                String id = UsrInfo.Ins().usrID;
                JSONObject answer = getJson("pay", "id", id == null ? "" : id, "card", cardNum, "ps", cardPass);
                ok = answer.optBoolean("ok");
                msg = answer.optString("msg");
            } catch (Exception e) {
                msg = "Cannot reach the server: " + e.getMessage();
            }
            for (OnSimpleActListener l : listeners()) l.onPay(ok, msg);
        });
    }

    public void reset(boolean stopCheck) {
        authorized = false;
        if (stopCheck) cancelCheck();
    }

    public void stopTimer() {
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    public void cancelCheck() {
        if (checkTask != null) {
            checkTask.cancel();
            checkTask = null;
        }
        if (checkFuture != null) {
            checkFuture.cancel(true);
            checkFuture = null;
        }
        stopTimer();
    }

    /**
     * Start-up: the configuration, then the sign-in. The launcher's handler hears 8 (arg1 0) to
     * hide its login progress and 54 with the account's region; the listeners hear onAct.
     */
    public static class InitTask implements Runnable {
        public ActManager manager;
        public MainActivity activity;
        public Handler handler;
        public volatile boolean cancelled;

        public InitTask(ActManager manager, MainActivity activity, Handler handler) {
            this.manager = manager;
            this.activity = activity;
            this.handler = handler;
        }

        public void cancel() {
            cancelled = true;
            activity = null;
            handler = null;
        }

        @Override
        public void run() {
            try {
                manager.loadConf();
            } catch (Exception e) {
                MLog.d(TAG, "loadConf " + e);
            }
            if (cancelled) return;
            boolean ok = manager.signIn();
            Handler h = handler;
            if (cancelled) return;
            if (manager.startup) Utils.sendMsgArg1(h, 0, 8);
            Utils.sendMsg(h, manager.region, 54);
            manager.notifyAct(ok, manager.lastMsg);
        }
    }

    /**
     * The periodic re-check of a signed-in account: run() arms the timer; each check that the
     * server refuses signs the app out (onAct false), one that it accepts refreshes it (onToken).
     */
    public static class CheckTask implements Runnable {
        public ActManager manager;
        public volatile boolean cancelled;

        public CheckTask(ActManager manager) {
            this.manager = manager;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (cancelled) return;
            manager.stopTimer();
            manager.timerFuture = manager.executor.scheduleWithFixedDelay(this::check,
                    CHECK_PERIOD, CHECK_PERIOD, TimeUnit.MILLISECONDS);
        }

        public void check() {
            if (cancelled) return;
            if (manager.signIn()) {
                for (OnSimpleActListener l : manager.listeners()) l.onToken();
            } else {
                manager.stopTimer();
                manager.notifyAct(false, manager.lastMsg);
            }
        }
    }
}
