/*
 * Shows stored movies in MoviesFragment's grid. The flag picks both the title and the DbHolder
 * table, and the table's list is read once on the executor when the view is made.
 */
package core.vod.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ethtv.R;
import com.local.db.session.DbHolder;
import com.local.db.session.DbSessionHolder;

/**
 * The favourite movies, or the watched ones when history is set; newest first.
 */
public class FavHistoryFragment extends MoviesFragment {

    public boolean history;

    public FavHistoryFragment(boolean history) {
        this.history = history;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, container, R.layout.vod_fav_history);
        ((TextView) v.findViewById(R.id.vod_title_v)).setText(history ? R.string.vod_history : R.string.fav);
        String table = history ? DbHolder.HISTORY : DbHolder.FAV;
        // The table is fixed by the constructor, so one fragment only ever shows one of the two
        // lists.
        load(() -> DbSessionHolder.getIns().dbHolder.list(table));
        return v;
    }
}
