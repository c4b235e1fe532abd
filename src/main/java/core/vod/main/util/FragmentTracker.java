package core.vod.main.util;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The VOD fragments in the order they were opened; count is how many of them are open.
 */
public class FragmentTracker {

    public static FragmentTracker instance;

    public List<Fragment> fragments = new ArrayList<>();
    public int count;

    public static synchronized FragmentTracker getInstance() {
        if (instance == null) {
            instance = new FragmentTracker();
        }
        return instance;
    }

    /** Drops a fragment that has left the back stack, so count follows the back stack. */
    public void drop(Fragment fragment) {
        if (fragments != null && fragments.remove(fragment)) count--;
    }
}
