package com.android.ethtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.linklib.data.UsrInfo;
import com.linklib.utils.HostUtil;
import com.manager.ActManager;
import com.renbevia.MainActivity;
import com.vod.core.data.local.store.VodDataStore;
import com.vod.core.helper.VodHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import core.vod.main.util.FragmentTracker;
import stub.server.StandInServer;

/**
 * Test helper: the server stand-in the app is pointed at, fresh app singletons for each test and
 * waiting for background work to reach the main thread.
 */
public class Env {

    public static StandInServer server;

    /** Starts the server stand-in once and points the app at it; resets the app's singletons. */
    public static StandInServer setUp() {
        if (server == null) {
            server = StandInServer.start();
            System.setProperty(ActManager.API_PROPERTY, server.apiUrl());
        }
        server.setPaid(false);
        if (ActManager.ins != null) {
            ActManager.ins.executor.shutdownNow();
            try {
                ActManager.ins.executor.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ActManager.ins = null;
        UsrInfo.ins = null;
        HostUtil.ins = null;
        VodHelper.ins = null;
        VodDataStore.ins = null;
        FragmentTracker.instance = null;
        Glide.tearDown();
        // Results the last test's threads queued for its own views would reach its stopped Glide.
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        return server;
    }

    /**
     * What the launcher leaves behind a passed sign-in, for screens started on their own: the
     * account manager set up against the server stand-in, its data host chosen, and the authorized
     * state set by this test's own call (the stand-in itself always refuses).
     */
    public static void signedIn() {
        ActManager manager = ActManager.getIns();
        manager.init(RuntimeEnvironment.getApplication(), server.apiUrl(), "9999", "forcetv", "conf",
                "com.android.ethtv.fileprovider", "", false, 0);
        HostUtil.Ins().setCurDataHost(server.base() + "data/");
        manager.authorized = true;
    }

    /** The launcher once its start-up (configuration and sign-in) has run. */
    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.exActer.initFuture.isDone() && activity.actdialog_pay != null);
        return activity;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
