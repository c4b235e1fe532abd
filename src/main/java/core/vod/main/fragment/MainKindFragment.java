package core.vod.main.fragment;

import androidx.fragment.app.Fragment;

import com.models.vod.datas.VODKind;

public class MainKindFragment extends Fragment {
    public VODKind kind;

    public MainKindFragment(VODKind kind) {
        this.kind = kind;
    }
}
