/*
 * Checks the launcher's home screen against the server Env points the app at. It covers the clock
 * and network icon driven by broadcasts, the kinds row and home movie tiles, the screens and
 * dialogs its clicks open, the download, the turning banner, the timed notice and the upgrade
 * install. Tests that need the home movies go through signedIn, which sets the signed-in state by
 * hand and delivers the result itself. The rest only launch and, where needed, cancel the pay
 * dialog.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.ethtv.Env;
import com.android.ethtv.R;
import com.manager.ActManager;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.popup.dialog.CardDialog;
import com.popup.dialog.InfoDialog;
import com.popup.dialog.LoginDialog;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.utils.AppMain;
import com.widget.BannerImgType;
import com.widget.BannerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherHomeTest {

    StandInServer server;

    @Before
    public void setUp() {
        server = Env.setUp();
    }

    /** The launcher behind the sign-in check: the test sets the state and delivers the result. */
    static MainActivity signedIn() {
        // Env.launch returns once start-up has run and the pay dialog exists. Cancelling the
        // dialog, setting authorized and calling onAct(true, "") then acts as a passed sign-in.
        MainActivity activity = Env.launch();
        LauncherSignInTest.click(activity.actdialog_pay, R.id.pay_cancel_v);
        ActManager.getIns().authorized = true;
        activity.mOnActListener.onAct(true, "");
        // The third tile turning visible means the home movies have arrived.
        Env.waitFor(() -> activity.movieTextVArr[2].getVisibility() == View.VISIBLE);
        return activity;
    }

    static Intent nextStarted(MainActivity activity) {
        // Each call takes the next started activity off the queue, so calls must follow the order
        // of the clicks.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void broadcastsShowTheClockAndTheNetworkIcon() {
        MainActivity activity = Env.launch();
        // Cleared so the wait below sees text the TIME_TICK receiver wrote, not the text set at
        // launch.
        activity.timeV.setText("");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Env.waitFor(() -> activity.timeV.length() > 0);
        // Splitting at the space gives the time, then weekday, newline and day. Only the second
        // part is compared, since the time is checked by pattern.
        String[] now = new SimpleDateFormat("HH:mm EEEE\nyyyy-M-d", Locale.ENGLISH).format(new Date()).split(" ");
        assertEquals(now[1], activity.dateV.getText().toString());
        assertTrue(activity.timeV.getText().toString().matches("\\d\\d:\\d\\d"));

        ShadowConnectivityManager net = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // Each row pairs a network type with the icon it should show: wifi with wifi_ok, ethernet
        // with eth_f.
        int[][] types = {{ConnectivityManager.TYPE_WIFI, R.drawable.wifi_ok}, {ConnectivityManager.TYPE_ETHERNET, R.drawable.eth_f}};
        for (int[] type : types) {
            net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type[0], 0, true, NetworkInfo.State.CONNECTED));
            activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Env.waitFor(() -> activity.netImgV.getBackground() != null && shadowOf(activity.netImgV.getBackground()).getCreatedFromResId() == type[1]);
            assertEquals(View.VISIBLE, activity.netImgV.getVisibility());
        }
        // With no active network, the icon is hidden.
        net.setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Env.waitFor(() -> activity.netImgV.getVisibility() == View.GONE);
    }

    @Test
    public void kindsRowShowsTheServersKindsBetweenHotAndSearch() {
        MainActivity activity = signedIn();
        List<String> names = new ArrayList<>();
        for (VODKind kind : activity.homeTopRvAdapter.kindList) names.add(kind.getName());
        // The server's four kinds sit between Hot movies and Search.
        assertEquals(Arrays.asList("Hot movies", "Movies", "Series", "Kids", "Documentary", "Search"), names);
        assertTrue(activity.topRv.findViewHolderForAdapterPosition(0).itemView.hasFocus());
    }

    @Test
    public void aSelectedKindShowsUpToThreeHomeMovies() {
        MainActivity activity = signedIn();
        assertEquals("Big Red Boat", activity.movieTextVArr[0].getText().toString());
        assertEquals("Brave Little Bird", activity.movieTextVArr[2].getText().toString());
        Env.waitFor(() -> server.requests().contains("/data/img/m104.png"));
        for (ImageView image : activity.movieImgVArr) {
            // -1 from the shadow means the drawable came from no resource, so each tile shows a
            // loaded image, not the default.
            Env.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
        }

        // A kind with no movies on the server leaves all three tiles at their default image.
        activity.mOnAdapterItemListener.onItemSelected(activity.topRv, 4);
        Env.waitFor(() -> activity.movieTextVArr[0].getVisibility() == View.GONE);
        for (ImageView image : activity.movieImgVArr) {
            assertEquals(R.drawable.home_movies_def_img, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void clicksOpenTheirScreens() {
        MainActivity activity = signedIn();
        // Position 1 is Movies, so the VOD activity gets that kind under the load_datas key.
        activity.topRv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(com.models.vod.newvod.MainActivity.class.getName(), intent.getComponent().getClassName());
        VODKind kind = intent.getParcelableExtra(activity.getString(R.string.load_datas));
        assertEquals("Movies", kind.getName());

        // A movie tile hands the activity that movie instead of a kind.
        activity.movieRootVArr[0].performClick();
        VODMovie movie = nextStarted(activity).getParcelableExtra(activity.getString(R.string.load_datas));
        assertEquals("Big Red Boat", movie.getTitle());

        activity.liveV.performClick();
        assertEquals(LiveAct.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.playbackV.performClick();
        assertEquals(PlaybackAct.class.getName(), nextStarted(activity).getComponent().getClassName());
        activity.vodV.performClick();
        // The VOD button starts the activity with no flag, and the favourites button with flag 1,
        // which VodActivityTest shows opens the favourites list.
        assertFalse(nextStarted(activity).hasExtra("fragment_Flag"));
        activity.home_fav_v.performClick();
        assertEquals(1, nextStarted(activity).getIntExtra("fragment_Flag", -1));
    }

    static View settingsItem(MainActivity activity, int id) {
        // Each call clicks the settings button again and looks the item up in the newest popup.
        activity.home_set_v.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void settingsItemsDoWhatTheirMessagesDo() {
        MainActivity activity = Env.launch();
        LauncherSignInTest.click(activity.actdialog_pay, R.id.pay_cancel_v);
        settingsItem(activity, R.id.set_account_v).performClick();
        Env.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        settingsItem(activity, R.id.set_card_v).performClick();
        Env.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardDialog);
        settingsItem(activity, R.id.set_relogin_v).performClick();
        // Re-login ends in a refusal with this message, which LauncherSignInTest.awaitRefusal
        // checks.
        LauncherSignInTest.awaitRefusal(activity, "No account given: please log in with your account");
    }

    @Test
    public void downloadFillsTheProgressBarAndCloses() {
        MainActivity activity = Env.launch();
        LauncherSignInTest.click(activity.actdialog_pay, R.id.pay_cancel_v);
        settingsItem(activity, R.id.set_download_v).performClick();
        // The test first waits for a dialog holding a progress bar, then for that same dialog to
        // close.
        Env.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pb) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Env.waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((android.widget.ProgressBar) dialog.findViewById(R.id.pb)).getProgress());
        // Equal lengths show the whole file was written, not only that the bar filled.
        assertEquals(new File("stubs/data/files/vod-pack.bin").length(), new File(AppMain.getPath(activity, "Sky Go")).length());
    }

    @Test
    public void bannerTurnsTheServersImages() {
        MainActivity activity = Env.launch();
        List<Object> items = activity.xBanner.items;
        assertEquals(2, items.size());
        BannerItem first = (BannerItem) items.get(0);
        // The first banner item is a URL image whose address is the data host plus its path.
        assertEquals(BannerImgType.URL, first.type);
        assertEquals(server.base() + "data/img/banner1.png", first.url);
        Env.waitFor(() -> server.requests().contains("/data/img/banner1.png"));
        assertTrue(activity.xBanner.turning);
        activity.stopExecution();
        assertFalse(activity.xBanner.turning);
    }

    @Test
    public void noticeScrollsForItsTime() {
        MainActivity activity = Env.launch();
        assertEquals(View.VISIBLE, activity.mainScrollRootV.getVisibility());
        assertEquals("Welcome! New films are added every week.", activity.scrollV.getContent());
        // Idling 60 s of looper time runs the notice's delayed hide without waiting in real time.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.mainScrollRootV.getVisibility());

        // onInfo with text shows the notice again, and empty text hides it.
        activity.mOnActListener.onInfo("Maintenance tonight", 5000);
        Env.waitFor(() -> activity.mainScrollRootV.getVisibility() == View.VISIBLE);
        activity.mOnActListener.onInfo("", 5000);
        Env.waitFor(() -> activity.mainScrollRootV.getVisibility() == View.GONE);
    }

    @Test
    public void upgradeOffersToInstallTheDownloadedFile() {
        MainActivity activity = Env.launch();
        // The upgrade offer is the InfoDialog among the dialogs shown at launch.
        Dialog info = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof InfoDialog).findFirst().get();
        assertEquals("Faster menus and a clearer programme guide.", LauncherSignInTest.text(info, R.id.info_text_v));
        // OK starts a view intent with the package-archive type for the downloaded apk, given as a
        // content url under the file provider authority.
        info.findViewById(R.id.info_ok_v).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.android.ethtv.fileprovider/files/ethtv-2.apk", install.getData().toString());
    }
}
