package core.vod.main.fragment;

import androidx.fragment.app.Fragment;

public class FavHistoryFragment extends Fragment {
    public boolean history;

    public FavHistoryFragment(boolean history) {
        this.history = history;
    }
}
