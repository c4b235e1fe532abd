/*
 * Builds the search screen on MoviesFragment: every change to the search box starts a fresh
 * VodHelper.search load with the whole current text, and MoviesFragment's load counter shows only
 * the newest result.
 */
package core.vod.main.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.ethtv.R;
import com.vod.core.helper.VodHelper;

/**
 * Search: the movies matching the letters typed so far.
 */
public class ExtraKindFragment extends MoviesFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView(inflater, container, R.layout.vod_extra_kind);
        EditText searchV = v.findViewById(R.id.vod_search_v);
        searchV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copied to a String now, since the Editable keeps changing while the load runs on
                // another thread; an emptied box searches with an empty key.
                String key = s.toString();
                load(() -> VodHelper.search(key));
            }
        });
        return v;
    }
}
