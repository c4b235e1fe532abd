/*
 * Stand-in for a banner view library (not served): a frame that shows one page of its items at a
 * time, bound by the app's adapter, and turns the pages on a timer while started.
 * Only the members the app calls are here, under the names it calls.
 */
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    /** Binds an item to its page view. */
    public interface d_2 {
        void a(XBanner banner, Object model, View view, int position);
    }

    public static final long TURN_MS = 5000;

    public d_2 F;
    public List<Object> items = new ArrayList<>();
    public int layoutRes;
    public int current;
    public boolean turning;
    public final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning || items.size() < 2) return;
            show((current + 1) % items.size());
            postDelayed(this, TURN_MS);
        }
    };

    public XBanner(Context context) {
        super(context);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Items shown with the page layout layoutRes; new items start turning from the first. */
    public void a(int layoutRes, List<?> data) {
        this.layoutRes = layoutRes;
        items = new ArrayList<>(data);
        show(0);
        e();
    }

    /** Items shown as plain images. */
    public void setBannerData(List<?> data) {
        a(0, data);
    }

    public void show(int position) {
        removeAllViews();
        current = position;
        if (position >= items.size()) return;
        View page = layoutRes == 0 ? new ImageView(getContext())
                : LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (F != null) F.a(this, items.get(position), page, position);
    }

    /** Starts turning the pages. */
    public void e() {
        removeCallbacks(turnTask);
        turning = true;
        postDelayed(turnTask, TURN_MS);
    }

    /** Stops turning the pages. */
    public void f() {
        turning = false;
        removeCallbacks(turnTask);
    }
}
