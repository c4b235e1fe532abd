package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.android.ethtv.Env;
import com.android.ethtv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherSignInTest {

    StandInServer server;

    @Before
    public void setUp() {
        server = Env.setUp();
    }

    @Test
    public void startSignsInAndShowsTheRefusalInThePayDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog first = ShadowDialog.getShownDialogs().get(0);
        assertTrue(first instanceof ProgressDialog);

        Env.waitFor(() -> activity.actdialog_pay != null && activity.actdialog_pay.isShowing());
        assertEquals(null, activity.loginDialog);
        TextView info = activity.actdialog_pay.findViewById(R.id.pay_info_v);
        assertEquals("No account given: please log in with your account", info.getText().toString());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/login?id=&ps=")));
    }
}
