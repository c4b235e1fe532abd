/*
 * Shows one kind's first 20 movies in MoviesFragment's grid. Without a kind it also shows a list
 * of kinds: it asks VodHelper.loadKinds for them, fills the list when message 28 arrives, and
 * loads a kind's movies when its name is clicked. Other messages fall through to MoviesFragment.
 */
package core.vod.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ethtv.R;
import com.models.vod.datas.VODKind;
import com.vod.core.helper.VodHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind's movies; opened with no kind, it also lists the kinds, the first one chosen.
 */
public class MainKindFragment extends MoviesFragment {

    public VODKind kind;
    /** Opened with no kind: the kinds are listed to choose from. */
    public boolean showKinds;
    public List<VODKind> kinds;
    public ListView kindsV;
    public TextView titleV;

    public MainKindFragment(VODKind kind) {
        this.kind = kind;
        showKinds = kind == null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, container, R.layout.vod_main_kind);
        titleV = v.findViewById(R.id.vod_title_v);
        kindsV = v.findViewById(R.id.vod_kinds_v);
        if (showKinds) {
            kindsV.setVisibility(View.VISIBLE);
            kindsV.setOnItemClickListener((parent, view, position, id) -> showKind(kinds.get(position)));
            // false reuses VodHelper's cached kinds when there are any.
            VodHelper.getIns().loadKinds(getContext(), handler, false);
        } else {
            showKind(kind);
        }
        return v;
    }

    public void showKind(VODKind kind) {
        this.kind = kind;
        titleV.setText(kind.getName());
        // Every change of kind starts a new load; earlier loads still running are dropped by
        // MoviesFragment's load counter.
        load(() -> VodHelper.kindMovies(kind.getKid(), 0, 20));
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what != 28) {
            super.onMessage(msg);
            return;
        }
        kinds = msg.getData().getParcelableArrayList(getString(R.string.load_datas));
        // With no kinds the list stays empty and no movies load.
        if (kinds == null || kinds.isEmpty()) return;
        List<String> names = new ArrayList<>();
        for (VODKind k : kinds) names.add(k.getName());
        kindsV.setAdapter(new ArrayAdapter<>(getContext(), R.layout.vod_kind_item, names));
        // Back from a detail the kind chosen before is shown again.
        int position = Math.max(0, kinds.indexOf(kind));
        // When the earlier kind is not in the list, indexOf gives -1, so the first kind is checked
        // and shown.
        kindsV.setItemChecked(position, true);
        showKind(kinds.get(position));
    }
}
