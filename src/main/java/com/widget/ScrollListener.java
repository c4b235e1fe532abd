/*
 * Tells MGlideModule to pause image requests while the RecyclerView is being dragged or is
 * settling, and to resume them once it is idle again.
 */
package com.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.renbevia.MainActivity;
import com.views.MGlideModule;

/**
 * Pauses image loads while the kinds row scrolls.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public MainActivity activity;

    public ScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        MGlideModule.setPause(newState != RecyclerView.SCROLL_STATE_IDLE);
    }
}
