/*
 * Robolectric tests of LiveAct: each test builds the activity with an explicit intent, optionally
 * signs in through Env.signedIn first, and drives its kind list, channel list and guide by item
 * clicks and key events. The helpers click a ListView row and then idle the main looper so posted
 * work runs, and read one view per laid-out row, giving a TextView's text or else the view's
 * visibility.
 */
package com.renbevia.live;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ethtv.Env;
import com.android.ethtv.R;
import com.manager.ActManager;
import com.vallarex.playback.EpgObj;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveActTest {

    StandInServer server;

    @Before
    public void setUp() {
        server = Env.setUp();
    }

    /** Started with the launcher's intent, signed in by the test's own call; News shows first. */
    static LiveAct start(boolean signIn) {
        // Without sign-in the activity is returned at once, as the test then expects it to finish;
        // with sign-in the wait ends when four kinds and three channels are laid out.
        if (signIn) Env.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveAct.class);
        LiveAct act = Robolectric.buildActivity(LiveAct.class, intent).setup().get();
        if (signIn) Env.waitFor(() -> act.kindList.getChildCount() == 4 && act.chalList.getChildCount() == 3);
        return act;
    }

    static void click(ListView list, int position) {
        // The row view, its position and the position again as id are passed; only laid-out
        // children can be reached, so position must be below getChildCount.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Object> rows(ListView list, int id) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows mix types: a TextView gives its text as a String, any other view its visibility
            // as an Integer such as VISIBLE or INVISIBLE.
            rows.add(v instanceof TextView ? ((TextView) v).getText().toString() : v.getVisibility());
        }
        return rows;
    }

    @Test
    public void kindsFillTheKindListAndAChosenKindItsChannels() {
        LiveAct act = start(true);
        assertEquals(Arrays.asList("News", "Sports", "Kids", "Music"), rows(act.kindList, R.id.kind_name));
        // Row 1 is Sports; each of its channels shows as number and name.
        click(act.kindList, 1);
        assertEquals(Arrays.asList("2 Sport One", "12 News 24", "15 Field and Track"), rows(act.chalList, R.id.channelName));
        // Music has no channels: its list is empty.
        click(act.kindList, 3);
        assertEquals(0, act.chalList.getChildCount());
    }

    @Test
    public void choosingAChannelPlaysItAndMarksItsRowOnly() {
        LiveAct act = start(true);
        click(act.chalList, 1);
        // Row 1 of the News channels plays; only that row's play tag is VISIBLE, and the player
        // shows a URL built on server.base().
        Env.waitFor(() -> act.player.state == 3);
        assertEquals(server.base() + "data/live/c12.m3u8", act.videoPlayer.textView.getText().toString());
        assertEquals(Arrays.asList(INVISIBLE, VISIBLE, INVISIBLE), rows(act.chalList, R.id.imgPlayTag));
    }

    @Test
    public void theGuideMarksTheProgrammeOnAirAndLeftGoesBackToTheChannel() {
        LiveAct act = start(true);
        click(act.chalList, 1);
        Env.waitFor(() -> act.foreAdapter.getItemCount() == 8);
        int cur = act.foreAdapter.curPlayTV;
        List<EpgObj> epgs = act.foreAdapter.epgObjs;
        // Guide timestamps are in seconds, so the clock is divided by 1000; the marked programme
        // must end after now and, unless it is first, the one before it must have ended.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(now < Long.parseLong(epgs.get(cur).endTimestamp));
        assertTrue(cur == 0 || now >= Long.parseLong(epgs.get(cur - 1).endTimestamp));
        View row = act.foreList.findViewHolderForAdapterPosition(cur).itemView;
        assertEquals(VISIBLE, row.findViewById(R.id.imgPlayTag).getVisibility());

        // Sports also holds News 24, as its own object, in row 1.
        click(act.kindList, 1);
        // Leaving touch mode lets requestFocus and the DPAD key move focus as on a remote; focus
        // must return to chalList with row 1 selected.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        row.requestFocus();
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.chalList.hasFocus());
        assertEquals(1, act.chalList.getSelectedItemPosition());
    }

    @Test
    public void aFailedSignInHandsItsMessageToTheLauncherAndCloses() {
        LiveAct act = start(false);
        // Without sign-in the activity finishes on create with RESULT_OK and an empty INFO_KEY.
        assertTrue(act.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("", shadowOf(act).getResultIntent().getStringExtra("INFO_KEY"));

        LiveAct signedIn = start(true);
        // A later notifyAct(false, ...) on the shared ActManager also finishes a signed-in
        // activity, passes the message back and drops the player.
        ActManager.getIns().notifyAct(false, "Licence refused");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signedIn.isFinishing());
        assertEquals("Licence refused", shadowOf(signedIn).getResultIntent().getStringExtra("INFO_KEY"));
        assertNull(signedIn.player);
    }
}
