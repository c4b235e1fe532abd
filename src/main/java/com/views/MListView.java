package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its adapters whether it is scrolling (a fling or a touch scroll), so rows
 * are not rebound while it moves.
 */
public class MListView extends ListView {

    public boolean isScrolling;

    public MListView(Context context) {
        this(context, null);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean wasScrolling = isScrolling;
                isScrolling = scrollState != SCROLL_STATE_IDLE;
                // Rows skipped while scrolling are bound once it stops.
                if (wasScrolling && !isScrolling && getAdapter() != null) invalidateViews();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }
}
