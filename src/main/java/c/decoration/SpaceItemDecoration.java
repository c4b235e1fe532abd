package c.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.ethtv.R;
import com.utils.AppMain;

/**
 * Puts the week item space between the days of the week bar.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space = (int) AppMain.res().getDimension(R.dimen.week_item_space);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = space;
    }
}
