package com.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.module.GlideModule;
import com.client.act.ActClient;
import com.linklib.listeners.OnSimpleActListener;

/**
 * The app's Glide module (registered in the manifest): the app context and account client, and
 * pausing image loads while lists scroll or the screen is away.
 */
public class MGlideModule implements GlideModule {

    public static ActClient actClient;
    public static Context appContext;
    /** The app-wide request manager that pausing acts on. */
    public static RequestManager loader;
    public static MGlideModule module;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        module = this;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }

    public static void setPause(boolean pause) {
        if (appContext == null) return;
        if (loader == null) loader = Glide.with(appContext);
        if (pause) {
            loader.pauseRequests();
        } else {
            loader.resumeRequests();
        }
    }

    /**
     * A lost sign-in clears Glide's memory cache, so images of a signed-out account do not stay.
     */
    public static class GlideActListener extends OnSimpleActListener {
        public Object tag;

        public GlideActListener(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onAct(boolean result, String info) {
            Context context = appContext;
            if (!result && context != null) {
                new Handler(Looper.getMainLooper()).post(() -> Glide.get(context).clearMemory());
            }
        }
    }
}
