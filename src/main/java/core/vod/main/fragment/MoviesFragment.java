/*
 * Base of the VOD movie screens. initView inflates a layout and wires its grid to a MovieAdapter.
 * load runs a Callable on ActManager's executor and posts the result to a main-thread LoadHandler
 * as message 1, tagged with the load's number. onMessage puts the result into the adapter only if
 * no newer load has started. Subclasses call initView before load, since load uses the handler
 * that initView creates; clicks open a VodDetailFragment through the host BaseActivity.
 */
package core.vod.main.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.ethtv.R;
import com.bumptech.glide.Glide;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.manager.ActManager;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODMovie;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import core.vod.main.util.FragmentTracker;

/**
 * A grid of movies loaded in the background; choosing one opens its detail.
 */
public class MoviesFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "Vod/Movies";

    public GridView gridView;
    public MovieAdapter adapter;
    public LoadHandler handler;
    /** Counts the loads: only the latest one's movies are shown. */
    public int loadId;

    public View initView(LayoutInflater inflater, ViewGroup container, int layout) {
        View v = inflater.inflate(layout, container, false);
        handler = new LoadHandler(this);
        adapter = new MovieAdapter(this);
        gridView = v.findViewById(R.id.vod_movies_v);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return v;
    }

    /** Runs the loader on the executor and shows its movies (none when it fails). */
    public void load(Callable<List<VODMovie>> loader) {
        // Two quick loads get ids 1 and 2; if load 1 finishes last, its message carries arg1 1,
        // which no longer matches loadId 2, so it is ignored.
        final int id = ++loadId;
        // The handler is read now, on the calling thread, not from the background task.
        final Handler h = handler;
        ActManager.getIns().submit(() -> {
            List<VODMovie> movies;
            try {
                movies = loader.call();
            } catch (Exception e) {
                MLog.d(TAG, "load " + e);
                movies = new ArrayList<>();
            }
            // The handler runs on the main looper, so onMessage and the adapter change happen on
            // the UI thread.
            Message.obtain(h, 1, id, 0, movies).sendToTarget();
        });
    }

    @SuppressWarnings("unchecked")
    public void onMessage(Message msg) {
        // Both the what code and the load number must match; subclasses pass their other codes
        // here through super.
        if (msg.what == 1 && msg.arg1 == loadId) {
            adapter.movies = (List<VODMovie>) msg.obj;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BaseActivity) getActivity()).changeFragment(VodDetailFragment.newInstance(getActivity(), adapter.getItem(position)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Messages that arrive after the view is gone reach a handler with no fragment and are
        // dropped.
        handler.fragment = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentTracker.getInstance().drop(this);
    }

    public static class LoadHandler extends Handler {
        public MoviesFragment fragment;

        public LoadHandler(MoviesFragment fragment) {
            // Bound to the main looper, so messages posted from the executor are handled on the UI
            // thread.
            super(Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment != null) fragment.onMessage(msg);
        }
    }

    public static class MovieAdapter extends BaseAdapter {
        public Fragment fragment;
        public List<VODMovie> movies = new ArrayList<>();

        public MovieAdapter(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return movies.size();
        }

        @Override
        public VODMovie getItem(int position) {
            return movies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return movies.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; the title and image are set on each bind,
            // and Glide replaces any image load still pending on a reused ImageView.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_movie_item, parent, false);
            }
            VODMovie movie = movies.get(position);
            ((TextView) convertView.findViewById(R.id.vod_movie_title)).setText(movie.title);
            // Glide.with(fragment) ties the request to the fragment's lifecycle; the placeholder
            // shows until the image arrives.
            Glide.with(fragment).load(HostUtil.Ins().dataUrl(movie.img)).placeholder(R.drawable.home_movies_def_img)
                    .into((ImageView) convertView.findViewById(R.id.vod_movie_img));
            return convertView;
        }
    }
}
