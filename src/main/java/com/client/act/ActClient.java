/*
 * Holds the account client's shared state: the result listeners, a two-thread scheduled executor
 * for general work, and a separate two-thread pool for timing data hosts. SpeedTester.test submits
 * one HostTask per host to that pool and records each task and its Future by host. It then waits
 * on them in input order, reports each time to speedListeners, and returns the host with the
 * lowest non-negative time. HostTask keeps its OkHttp Call so stop() can cancel it from another
 * thread. AppAdapter reads the installed version code and downloads an upgrade file into the app's
 * files directory.
 */
package com.client.act;

import android.content.Context;
import android.content.pm.PackageManager;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.HostUtil;
import com.linklib.utils.OKHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The account client: its listeners, its threads, the data host speed test and the upgrade file.
 */
public class ActClient {

    public Context context;
    public String comId;
    public String apiUrl;
    public String keyStr;
    public UsrInfo usrInfo;
    public HostUtil hostUtil;
    public List<OnSimpleActListener> actListeners = new CopyOnWriteArrayList<>();
    /**
     * Host timing runs on speedExecutor, so slow probes never occupy these threads. At most two
     * probes run at once.
     */
    public ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    public ExecutorService speedExecutor = Executors.newFixedThreadPool(2);
    public SpeedTester speedTester;
    public List<SpeedListener> speedListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by host, so testing a host again replaces its earlier entry.
     */
    public Map<String, Future<HostTask>> taskFutures = new ConcurrentHashMap<>();
    public Map<String, HostTask> hostTasks = new ConcurrentHashMap<>();
    public AppAdapter appAdapter;
    public Future<?> timerFuture;

    public void addActListener(OnSimpleActListener listener) {
        List<OnSimpleActListener> list = actListeners;
        if (listener != null && list != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void delActListener(OnSimpleActListener listener) {
        List<OnSimpleActListener> list = actListeners;
        if (list != null) list.remove(listener);
    }

    /**
     * The returned Future lets the caller cancel the task.
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /** A copy of the listeners, safe to walk after a teardown cleared the list. */
    public List<OnSimpleActListener> listeners() {
        // The field is read once into a local, so setting actListeners to null at the same moment
        // cannot cause a NullPointerException here.
        List<OnSimpleActListener> list = actListeners;
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public interface SpeedListener {
        void onSpeed(String host, long millis);
    }

    /**
     * Times one data host: a GET of the host's root, any answer counts as reachable.
     */
    public static class HostTask implements Callable<HostTask> {
        public String host;
        /**
         * -1 means not measured yet, failed or cancelled.
         */
        public long millis = -1;
        /**
         * Volatile so that stop(), running on another thread, sees the Call assigned in call().
         */
        public volatile Call call;

        public HostTask(String host) {
            this.host = host;
        }

        @Override
        public HostTask call() {
            long start = System.currentTimeMillis();
            // The Call is stored before execute() so stop() can cancel a request already in
            // flight. The cancelled execute() then throws IOException and millis becomes -1.
            call = OKHttpUtils.getIns().client.newCall(new Request.Builder().url(host).build());
            // Any response, including an error status, counts as a time. The response is closed
            // unread.
            try (Response ignored = call.execute()) {
                millis = System.currentTimeMillis() - start;
            } catch (IOException | RuntimeException e) {
                millis = -1;
            }
            return this;
        }

        public void stop() {
            Call c = call;
            // If call() has not yet created the Call, there is nothing to cancel.
            if (c != null) c.cancel();
        }
    }

    /**
     * Tests the data hosts side by side and picks the fastest that answered.
     */
    public static class SpeedTester {
        public List<HostTask> tasks = new ArrayList<>();
        public SpeedListener listener;

        public String test(ActClient client, List<String> hosts) {
            String best = null;
            long bestMillis = Long.MAX_VALUE;
            for (String host : hosts) {
                HostTask task = new HostTask(host);
                tasks.add(task);
                client.hostTasks.put(host, task);
                client.taskFutures.put(host, client.speedExecutor.submit(task));
            }
            for (HostTask task : tasks) {
                try {
                    // A Future that failed or was cancelled skips its host: it gets no listener
                    // report and cannot be chosen.
                    client.taskFutures.get(task.host).get();
                } catch (Exception e) {
                    continue;
                }
                for (SpeedListener l : client.speedListeners) l.onSpeed(task.host, task.millis);
                // Example: A takes 120 ms, B gives -1 and C takes 80 ms, so best is C with 80.
                if (task.millis >= 0 && task.millis < bestMillis) {
                    bestMillis = task.millis;
                    best = task.host;
                }
            }
            // If no host answered, the first host is used and the listener receives
            // Long.MAX_VALUE. An empty host list returns null.
            if (best == null && !hosts.isEmpty()) best = hosts.get(0);
            if (listener != null) listener.onSpeed(best, bestMillis);
            return best;
        }
    }

    /**
     * The app's own version and the upgrade file the server offers.
     */
    public static class AppAdapter {
        public Context context;
        public File apkFile;

        public AppAdapter(Context context) {
            this.context = context;
        }

        public int versionCode() {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package name yields 0 instead of throwing.
                return 0;
            }
        }

        public File download(String url) throws IOException {
            // The file name is the text after the last '/', including any query string. For
            // example, ".../up/app.apk" is saved as app.apk in the files directory.
            File file = new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
            Request request = new Request.Builder().url(url).build();
            try (Response response = OKHttpUtils.getIns().client.newCall(request).execute()) {
                // save throws for a non-2xx status, so apkFile keeps its old value then. The try
                // closes the response either way.
                return apkFile = OKHttpUtils.save(response, file);
            }
        }

        public void release() {
            context = null;
            apkFile = null;
        }
    }
}
