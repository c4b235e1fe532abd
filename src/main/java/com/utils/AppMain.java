package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

import com.local.db.LocalDbManager;

import java.io.File;

/**
 * The application: the process-wide context, resources and helpers.
 */
public class AppMain extends Application {

    public static AppMain app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        LocalDbManager.getIns().init(this);
    }

    public static Context ctx() {
        return app;
    }

    public static Resources res() {
        return app.getResources();
    }

    public static void showToast(String text) {
        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A file in the app's external files folder (its internal one when there is none), named by
     * folderName, whose parent exists.
     */
    public static String getPath(Context context, String folderName) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        dir.mkdirs();
        return new File(dir, folderName).getAbsolutePath();
    }

    public static c.f.a.a.o0.g_2.a_2 buildDataSourceFactory(c.f.a.a.o0.m bandwidthMeter) {
        return new c.f.a.a.o0.g_2.a_2("ethtv", bandwidthMeter);
    }

    /**
     * This build ships no extension decoders, so the player's own renderers are used.
     */
    public static boolean useExtensionRenderers() {
        return false;
    }
}
