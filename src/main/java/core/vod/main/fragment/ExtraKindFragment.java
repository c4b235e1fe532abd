package core.vod.main.fragment;

import androidx.fragment.app.Fragment;

public class ExtraKindFragment extends Fragment {
}
