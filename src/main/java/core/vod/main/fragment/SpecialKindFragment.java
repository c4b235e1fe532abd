package core.vod.main.fragment;

import androidx.fragment.app.Fragment;

import com.models.vod.datas.VODKind;

public class SpecialKindFragment extends Fragment {
    public VODKind kind;

    public SpecialKindFragment(VODKind kind) {
        this.kind = kind;
    }
}
