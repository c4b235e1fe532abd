/*
 * Shows the hot movies of one kind. The kind's name goes in the title, and MoviesFragment's load
 * is given the fetch that fills the movie grid.
 */
package core.vod.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ethtv.R;
import com.models.vod.datas.VODKind;
import com.vod.core.helper.VodHelper;

/**
 * The hot movies of a kind.
 */
public class SpecialKindFragment extends MoviesFragment {

    public VODKind kind;

    public SpecialKindFragment(VODKind kind) {
        this.kind = kind;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, container, R.layout.vod_special_kind);
        ((TextView) v.findViewById(R.id.vod_title_v)).setText(kind.getName());
        // The fetch is handed to load as a lambda rather than called here, so load decides when
        // this kind id's hot list is fetched.
        load(() -> VodHelper.hotMovies(kind.getKid()));
        return v;
    }
}
