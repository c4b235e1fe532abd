/*
 * Drives the VOD activity through intents like the launcher's, against the server Env points the
 * app at, and checks which fragment is on top and what it shows. Each test starts signed in with
 * fresh singletons. Favourites and history written in one activity are read back in another, so
 * those stores outlast a single activity.
 */
package com.models.vod.newvod;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.ethtv.Env;
import com.android.ethtv.R;
import com.manager.ActManager;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.vod.core.helper.VodHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import core.vod.main.fragment.ExtraKindFragment;
import core.vod.main.fragment.FavHistoryFragment;
import core.vod.main.fragment.MainKindFragment;
import core.vod.main.fragment.MoviesFragment;
import core.vod.main.fragment.SpecialKindFragment;
import core.vod.main.fragment.VodDetailFragment;
import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    StandInServer server;

    @Before
    public void setUp() {
        // Singletons are reset before signedIn sets the authorized state, so no test sees another
        // test's sign-in.
        server = Env.setUp();
        Env.signedIn();
    }

    /** Starts the activity with the extras the launcher gives it. */
    static MainActivity start(Parcelable extra, Integer flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A VODKind extra opens a kind list and a VODMovie extra opens the detail. The flag alone
        // picks a list: openFromList shows 1 listing favourites and 0 listing history.
        if (extra != null) intent.putExtra(RuntimeEnvironment.getApplication().getString(R.string.load_datas), extra);
        if (flag != null) intent.putExtra("fragment_Flag", flag);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static VODKind kind(int pid, int kid) {
        VODKind kind = new VODKind();
        kind.setPid(pid);
        kind.setKid(kid);
        return kind;
    }

    static Fragment top(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** The movies the fragment shows, once loaded. */
    static List<String> titles(MoviesFragment fragment) {
        // This waits for at least one movie, so it cannot check an empty list; the search test
        // reads getCount directly for that.
        Env.waitFor(() -> fragment.adapter.getCount() > 0);
        return fragment.adapter.movies.stream().map(m -> m.title).collect(Collectors.toList());
    }

    static void back(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kindShowsItsMoviesAndNoKindTheKindsWithTheFirstKindsMovies() {
        MainActivity activity = start(kind(0, 2), null);
        MainKindFragment fragment = (MainKindFragment) top(activity);
        assertEquals(asList("Green Valley Farm", "Red Sky Morning", "Long Cold Winter", "Harbour Lights"), titles(fragment));
        // Clicks position 1, passing 107 as its id, which opens that row's movie, Red Sky Morning,
        // as the new top fragment.
        fragment.gridView.performItemClick(null, 1, 107);
        assertEquals("Red Sky Morning", ((VodDetailFragment) top(activity)).movie.title);

        // With no extra at all, the activity shows the kinds list with the first kind's movies.
        MainKindFragment all = (MainKindFragment) top(start(null, null));
        assertEquals(5, titles(all).size());
        assertEquals(4, all.kindsV.getCount());
        assertEquals("Movies", all.kindsV.getItemAtPosition(0));
        // Picking the kind at position 2 reloads the grid with that kind's three movies. waitFor
        // retries because the old list stays until then.
        all.kindsV.performItemClick(null, 2, 2);
        Env.waitFor(() -> titles(all).equals(asList("Bouncing Ball", "Little Red Fox", "Moon and Stars")));
    }

    @Test
    public void hotKindShowsTheServersHotMovies() {
        // A pid of VodHelper.HOT_PID opens SpecialKindFragment, whose grid is the server's hot
        // list.
        SpecialKindFragment fragment = (SpecialKindFragment) top(start(kind(VodHelper.HOT_PID, 1), null));
        assertEquals(asList("Big Red Boat", "Blue River", "Brave Little Bird"), titles(fragment));
    }

    @Test
    public void searchShowsTheMatchesOfTheTypedLetters() {
        // For this pid and kid pair the activity opens ExtraKindFragment, with its search box.
        MainActivity activity = start(kind(Integer.MAX_VALUE - 2, Integer.MAX_VALUE - 2), null);
        ExtraKindFragment fragment = (ExtraKindFragment) top(activity);
        EditText search = fragment.getView().findViewById(R.id.vod_search_v);
        search.setText("b");
        assertTrue(titles(fragment).size() > 1);
        // "bzz" matches nothing, so the grid empties; "brb" then narrows it to a single title.
        search.append("zz");
        Env.waitFor(() -> fragment.adapter.getCount() == 0);
        search.setText("brb");
        Env.waitFor(() -> titles(fragment).equals(asList("Big Red Boat")));
        fragment.gridView.performItemClick(null, 0, 102);
        assertEquals("Big Red Boat", ((VodDetailFragment) top(activity)).movie.title);
    }

    @Test
    public void moviePlaysGoesFullScreenAndBackStepsOutOfMenuThenFullScreen() throws Exception {
        // The movie is fetched on the test thread straight from the server, so the test knows
        // which movie the activity will be given.
        VODMovie movie = VodHelper.kindMovies(1, 0, 1).get(0);
        MainActivity activity = start(movie, null);
        VodDetailFragment detail = (VodDetailFragment) top(activity);
        assertEquals("Blue River", ((TextView) detail.getView().findViewById(R.id.vod_title_v)).getText().toString());
        assertEquals(movie.text, ((TextView) detail.getView().findViewById(R.id.vod_text_v)).getText().toString());
        Env.waitFor(() -> server.requests().contains("/data/img/m101.png"));

        detail.getView().findViewById(R.id.vod_play_v).performClick();
        Env.waitFor(() -> detail.player.state == 3);
        // The small screen's player view carries the source url, built from the movie url under
        // the data host.
        assertEquals(server.base() + "data/vod/m101.m3u8", detail.smallScreenView.playerView.textView.getText().toString());
        detail.smallScreenView.performClick();
        assertTrue(detail.fullScreen);
        shadowOf(Looper.getMainLooper()).idle();
        detail.fullScreenView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(detail.menuView.isShown());

        // Back steps out one layer at a time: first the menu, then full screen. Only the third
        // press finishes the activity, since the detail is its only fragment.
        back(activity);
        assertFalse(detail.menuView.isShown());
        assertTrue(detail.fullScreen);
        back(activity);
        assertFalse(detail.fullScreen);
        assertTrue(detail.smallScreenView.isShown());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouriteAndPlayStoreTheMovieWhereTheListsFindIt() throws Exception {
        List<VODMovie> movies = VodHelper.kindMovies(1, 0, 2);
        VodDetailFragment first = (VodDetailFragment) top(start(movies.get(0), null));
        TextView fav = first.getView().findViewById(R.id.vod_fav_v);
        // One movie is favourited and the other only played, so each list should hold exactly one.
        fav.performClick();
        assertEquals(first.getString(R.string.vod_unfav), fav.getText().toString());
        VodDetailFragment second = (VodDetailFragment) top(start(movies.get(1), null));
        second.getView().findViewById(R.id.vod_play_v).performClick();

        // Flag 1 lists the favourite, which is the first movie; flag 0 lists the history, which is
        // the second.
        openFromList(1, movies.get(0));
        openFromList(0, movies.get(1));
    }

    static void openFromList(int flag, VODMovie movie) {
        MainActivity activity = start(null, flag);
        FavHistoryFragment fragment = (FavHistoryFragment) top(activity);
        assertEquals(asList(movie.title), titles(fragment));
        fragment.gridView.performItemClick(null, 0, movie.id);
        // Clicking the only row opens that movie in the detail.
        assertEquals(movie, ((VodDetailFragment) top(activity)).movie);
    }

    @Test
    public void failedSignInReturnsItsInfoAndBackFromTheLastFragmentCloses() throws Exception {
        MainActivity activity = start(kind(0, 1), null);
        MainKindFragment fragment = (MainKindFragment) top(activity);
        titles(fragment);
        fragment.gridView.performItemClick(null, 0, 101);
        // The stand-in refuses the background sign-in; its answer reaches the main thread queued.
        ActManager manager = ActManager.getIns();
        // get blocks until the background attempt ends, and only the idle that follows lets its
        // answer run and finish the activity.
        manager.login(activity, false);
        manager.loginFuture.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(manager.lastMsg, shadowOf(activity).getResultIntent().getStringExtra(MainActivity.INFO_KEY));
        assertFalse(manager.lastMsg.isEmpty());

        MainActivity other = start(kind(0, 1), null);
        MainKindFragment root = (MainKindFragment) top(other);
        titles(root);
        root.gridView.performItemClick(null, 0, 101);
        assertTrue(top(other) instanceof VodDetailFragment);
        back(other);
        // Back from the detail pops to the same root fragment instance instead of closing; a
        // second back from the root closes the activity.
        assertSame(root, top(other));
        assertFalse(other.isFinishing());
        back(other);
        assertTrue(other.isFinishing());
    }
}
