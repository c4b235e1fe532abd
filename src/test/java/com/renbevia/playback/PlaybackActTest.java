/*
 * Robolectric tests of PlaybackAct, which shows a channel list, a bar of seven days, the
 * programmes of the chosen channel and day, and a video view. setUp signs in through Env, builds
 * the activity and waits until the first programmes are laid out, so every test starts with data
 * shown. Tests change channel or day by clicks and key events, then use waitEpg to wait until
 * loading is gone and the first programme falls on the chosen day, before reading row texts,
 * icons, the player's source and the video view's layout.
 */
package com.renbevia.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ethtv.Env;
import com.android.ethtv.R;
import com.linklib.utils.HostUtil;
import com.manager.ActManager;
import com.vallarex.playback.EpgObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActTest {

    PlaybackAct act;

    @Before
    public void setUp() {
        Env.setUp();
        Env.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackAct.class);
        act = Robolectric.buildActivity(PlaybackAct.class, intent).setup().get();
        // Both an adapter count and laid-out children are needed, since rows are read by index.
        Env.waitFor(() -> act.epgAdapter.getCount() > 0 && act.epgList.getChildCount() > 0);
    }

    static String text(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    static int icon(int i, ListView list) {
        // Gives the resource id the row's epgImg drawable was made from, through the Robolectric
        // shadow, which is how the huikan and onplay icons are told apart.
        return shadowOf(((ImageView) list.getChildAt(i).findViewById(R.id.epgImg)).getDrawable()).getCreatedFromResId();
    }

    EpgObj epg(int i) {
        return (EpgObj) act.epgAdapter.getItem(i);
    }

    /** Waits until the programmes asked for last, on the day at index day, are shown. */
    void waitEpg(int day) {
        String date = act.weekAdapter.getSelDate(day).getDate();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // A day with no programmes ends the wait once loading is gone; otherwise the first row's
        // start in seconds is multiplied by 1000, formatted in the default time zone and must
        // equal the day's yyyy-MM-dd date.
        Env.waitFor(() -> act.loading.getVisibility() == View.GONE && (act.epgAdapter.getCount() == 0
                || act.epgList.getChildCount() > 0
                && format.format(new Date(Long.parseLong(epg(0).getPlayTimestamp()) * 1000)).equals(date)));
    }

    void click(ListView list, int i) {
        // The listener runs directly from performItemClick; the main looper is not idled here.
        list.performItemClick(list.getChildAt(i), i, i);
    }

    boolean pressKeyWeekFocused(View v, int code) {
        v.requestFocus();
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Env.waitFor(() -> true);
        // Focuses v, sends a key down and up, then reports whether any child of the week bar holds
        // focus, which tests use to see that the key moved focus into it.
        return act.weekRootV.getFocusedChild() != null;
    }

    @Test
    public void loadFillsChannelsWeekAndFirstDay() {
        // Six channels; row 0 shows order 1 and row 5 order 21, so the order shown is the
        // channel's own value, not the row index.
        assertEquals(6, act.chalList.getCount());
        assertEquals("1", text(act.chalList, 0, R.id.chalitem_order));
        assertEquals("Sport One", text(act.chalList, 1, R.id.chalitem));
        assertEquals("21", text(act.chalList, 5, R.id.chalitem_order));
        assertEquals(7, act.weekAdapter.getItemCount());
        String today = LocalDate.now().toString();
        // The week ends today: index 0 is six days back, and index 6 ends with today's month and
        // day after a line break, as substring(5) of a yyyy-MM-dd date keeps MM-dd.
        assertEquals(LocalDate.now().minusDays(6).toString(), act.weekAdapter.getSelDate(0).getDate());
        TextView day = (TextView) act.weekRootV.findViewHolderForAdapterPosition(6).itemView;
        assertTrue(day.getText().toString().endsWith("\n" + today.substring(5)));
        waitEpg(0);
        assertEquals("00:00-05:30 Night Desk", text(act.epgList, 0, R.id.epgitem));
        // Rows not playing use the huikan icon.
        assertEquals(R.drawable.huikan, icon(0, act.epgList));
        assertEquals(View.VISIBLE, act.videoPlayer.getVisibility());
    }

    @Test
    public void channelFocusClickAndDayLoadTheirProgrammes() {
        // Moving down the channel list by key loads the next channel's programmes; a click on
        // channel 3 and then day 5 in the week bar load theirs too.
        pressKeyWeekFocused(act.chalList, KeyEvent.KEYCODE_DPAD_DOWN);
        waitEpg(0);
        assertEquals("00:00-06:00 Match Replay", text(act.epgList, 0, R.id.epgitem));
        click(act.chalList, 3);
        waitEpg(0);
        assertEquals("00:00-06:00 Night News", text(act.epgList, 0, R.id.epgitem));
        act.weekRootV.findViewHolderForAdapterPosition(5).itemView.performClick();
        waitEpg(5);
        assertEquals("06:00-09:00 Morning", text(act.epgList, 1, R.id.epgitem));
        // Rows bound again between two choices: the mark still moves off the row chosen before.
        assertTrue(act.chalList.getChildAt(3).findViewById(R.id.chalitem).isActivated());
        // notifyDataSetChanged rebinds the rows; waiting until no layout is requested makes the
        // click below land on the rebound rows.
        act.chalAdapter.notifyDataSetChanged();
        Env.waitFor(() -> !act.chalList.isLayoutRequested());
        click(act.chalList, 1);
        assertFalse(act.chalList.getChildAt(3).findViewById(R.id.chalitem).isActivated());
        assertTrue(act.chalList.getChildAt(1).findViewById(R.id.chalitem).isActivated());
    }

    @Test
    public void playMarksRowAndHeaderThenMovesTheMark() {
        // Programme 1 plays the channel's stream over a time range from its start to its end
        // timestamp; the row gains a suffix and the onplay icon, and the header shows channel,
        // current and next programme.
        click(act.epgList, 1);
        Env.waitFor(() -> act.player.state == 3);
        assertEquals(HostUtil.Ins().getCurDataHost() + "live/c1.m3u8", act.player.source.uri.toString());
        assertEquals(epg(1).getPlayTimestamp(), act.player.source.timeRange.a);
        assertEquals(epg(1).getEndTimestamp(), act.player.source.timeRange.b);
        assertEquals("05:30-08:00 Early Headlines(再次点击全屏)", text(act.epgList, 1, R.id.epgitem));
        assertEquals(R.drawable.onplay, icon(1, act.epgList));
        assertEquals("City News", act.tv_back_current_channel.getText().toString());
        assertEquals("Early Headlines", act.tv_back_current_tv.getText().toString());
        assertEquals("City Morning", act.tv_back_next_tv.getText().toString());
        // Playing another row gives row 1 back its plain text and huikan icon and moves the
        // next-programme header.
        click(act.epgList, 3);
        Env.waitFor(() -> act.player.state == 3);
        assertEquals(epg(3).getPlayTimestamp(), act.player.source.timeRange.a);
        assertEquals("05:30-08:00 Early Headlines", text(act.epgList, 1, R.id.epgitem));
        assertEquals(R.drawable.huikan, icon(1, act.epgList));
        assertEquals(R.drawable.onplay, icon(3, act.epgList));
        assertEquals("Talk of the Town", act.tv_back_next_tv.getText().toString());
    }

    @Test
    public void playingRowOrVideoGoesFullScreenAndBackReturnsToFrame() {
        // The first click plays the row; a second click on the playing row goes full screen.
        click(act.epgList, 0);
        click(act.epgList, 0);
        assertTrue(act.fullScreen);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, act.videoPlayer.getLayoutParams().width);
        // BACK in full screen only leaves full screen and brings back the playback_play_view_w
        // width; the activity keeps running.
        pressKeyWeekFocused(act.videoPlayer, KeyEvent.KEYCODE_BACK);
        assertFalse(act.fullScreen);
        assertFalse(act.isFinishing());
        int w = act.getResources().getDimensionPixelSize(R.dimen.playback_play_view_w);
        assertEquals(w, act.videoPlayer.getLayoutParams().width);
        assertTrue(act.epgList.isFocusable());
        // A click on the video also goes full screen.
        act.videoPlayer.performClick();
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, act.videoPlayer.getLayoutParams().height);
        pressKeyWeekFocused(act.videoPlayer, KeyEvent.KEYCODE_BACK);
        assertEquals(w, act.videoPlayer.getWidth());
        assertFalse(act.isFinishing());
    }

    @Test
    public void keysMoveBetweenListsWeekBarAndVideo() {
        // DPAD_RIGHT from channels, DPAD_UP from the first programme and DPAD_DOWN from the video
        // all land in the week bar; DPAD_LEFT from programmes or video returns to channels.
        assertTrue(pressKeyWeekFocused(act.chalList, KeyEvent.KEYCODE_DPAD_RIGHT));
        pressKeyWeekFocused(act.epgList, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(act.chalList.hasFocus());
        pressKeyWeekFocused(act.videoPlayer, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(act.chalList.hasFocus());
        act.epgList.setSelection(0);
        assertTrue(pressKeyWeekFocused(act.epgList, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(pressKeyWeekFocused(act.videoPlayer, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    @Test
    public void failedSignInReturnsInfoAndLeaves() {
        // A refusal after sign-in finishes the activity with RESULT_OK and the message as
        // INFO_KEY.
        ActManager.getIns().notifyAct(false, "Account expired");
        Env.waitFor(act::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        assertEquals("Account expired", shadowOf(act).getResultIntent().getStringExtra("INFO_KEY"));

        // With authorized false before create, the activity finishes during create with an empty
        // INFO_KEY.
        ActManager.getIns().authorized = false;
        PlaybackAct refused = Robolectric.buildActivity(PlaybackAct.class).create().get();
        assertTrue(refused.isFinishing());
        assertEquals("", shadowOf(refused).getResultIntent().getStringExtra("INFO_KEY"));
    }

    @Test
    public void channelWithoutProgrammesShowsEmptyListAndPlaysNothing() {
        click(act.chalList, 4);
        waitEpg(0);
        assertEquals(0, act.epgList.getChildCount());
        // A click with no row view at position 0 must neither start playback nor fill the
        // current-programme header.
        act.epgList.performItemClick(null, 0, 0);
        assertNull(act.player.source);
        assertEquals("", act.tv_back_current_tv.getText().toString());
    }
}
