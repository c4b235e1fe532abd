package core.vod.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.models.vod.datas.VODMovie;

public class VodDetailFragment extends Fragment {
    public boolean fullScreen;
    public View menuView;
    public Handler handler;
    public SmallScreenView smallScreenView;
    public VODMovie movie;

    public static VodDetailFragment newInstance(Activity activity, VODMovie movie) {
        VodDetailFragment fragment = new VodDetailFragment();
        fragment.movie = movie;
        return fragment;
    }

    public void exitFullScreen() {
        fullScreen = false;
    }

    public static class SmallScreenView extends FrameLayout {
        public SmallScreenView(Context context) {
            super(context);
        }

        public void setVisible(boolean visible) {
            setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
