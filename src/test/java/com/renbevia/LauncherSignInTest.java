/*
 * Robolectric tests of MainActivity's sign-in flow: each test starts the activity through Env,
 * drives its pay, login and card dialogs by clicking views and typing text, and checks the
 * dialogs, toasts and alerts that appear and the request paths the server from Env.setUp recorded.
 * Small static helpers read and type text by view id in a dialog, wait with Env.waitFor until the
 * pay dialog shows a given message, save an account before launch, and pay a card through the card
 * dialog. Tests also read and set process-wide singletons such as UsrInfo.Ins and
 * ActManager.getIns directly.
 */
package com.renbevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ethtv.Env;
import com.android.ethtv.R;
import com.linklib.data.UsrInfo;
import com.linklib.utils.DBUtil;
import com.local.db.LocalDbManager;
import com.manager.ActManager;
import com.popup.dialog.CardDialog;
import com.popup.dialog.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LauncherSignInTest {

    /**
     * Set again in setUp before every test; requests() gives the paths asked for, which the tests
     * match by prefix, such as /api/login?id=8002&ps=9999.
     */
    StandInServer server;

    @Before
    public void setUp() {
        server = Env.setUp();
    }

    /**
     * The view must be a TextView or a subclass such as Button or EditText, or the cast throws; an
     * id not found in the dialog gives null and getText then throws a NullPointerException.
     */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks a dialog's view and waits for what the click sends to arrive. */
    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Env.waitFor(() -> true);
    }

    static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    /** Waits for the pay dialog that shows the given message. */
    static void awaitRefusal(MainActivity activity, String msg) {
        // The field is read again on each check, so a pay dialog that replaced an earlier one is
        // also caught; the message must match exactly, punctuation included.
        Env.waitFor(() -> activity.actdialog_pay != null && activity.actdialog_pay.isShowing()
                && msg.equals(text(activity.actdialog_pay, R.id.pay_info_v)));
    }

    /** Starts the launcher with an account saved by an earlier sign-in. */
    static MainActivity launchAs(String id, String ps) {
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrID(id);
        usr.setUsrPS(ps);
        // The account is stored before Env.launch, so it is already there when the activity
        // starts; UsrInfo.Ins is the shared instance, so the in-memory user holds the same id and
        // password.
        DBUtil.saveUserInfo(RuntimeEnvironment.getApplication(), usr);
        return Env.launch();
    }

    @Test
    public void startSignsInAndShowsTheRefusalInThePayDialog() {
        MainActivity activity = Env.launch();
        // Right after launch the first dialog shown is a ProgressDialog and no LoginDialog exists
        // yet; the refusal only appears after the wait below.
        assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
        assertNull(activity.loginDialog);
        awaitRefusal(activity, "No account given: please log in with your account");
        // With nothing saved, the login request carries an empty id and password, which the prefix
        // id=&ps= matches.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/login?id=&ps=")));
    }

    @Test
    public void payDialogOkDoesWhatItsLabelSays() {
        MainActivity activity = Env.launch();
        // With no account the OK button reads "Change user" and opens a LoginDialog; for the
        // expired account below it reads "Pay" and opens a CardDialog, so the same button's action
        // follows its label.
        assertEquals("Change user", text(activity.actdialog_pay, R.id.pay_ok_v));
        click(activity.actdialog_pay, R.id.pay_ok_v);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);

        // A second launch in the same test, now with a saved account; the first activity is not
        // closed.
        activity = launchAs("8001", "1234");
        awaitRefusal(activity, "Account 8001 expired on 2026-01-31: please recharge");
        Dialog pay = activity.actdialog_pay;
        assertEquals("Pay", text(pay, R.id.pay_ok_v));
        assertEquals("Cancel", text(pay, R.id.pay_cancel_v));
        click(pay, R.id.pay_ok_v);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CardDialog);

        // showPayDialog puts a new dialog in actdialog_pay, so pay is read again before Cancel,
        // which must both dismiss it and clear the field.
        activity.showPayDialog("again");
        pay = activity.actdialog_pay;
        click(pay, R.id.pay_cancel_v);
        assertTrue(!pay.isShowing() && activity.actdialog_pay == null);
    }

    @Test
    public void loginDialogSignsTheTypedAccountIn() {
        MainActivity activity = Env.launch();
        // OK on the no-account pay dialog opens the LoginDialog, which is then taken as the latest
        // shown dialog.
        click(activity.actdialog_pay, R.id.pay_ok_v);
        Dialog login = ShadowDialog.getLatestDialog();
        type(login, R.id.login_id_v, "8002");
        type(login, R.id.login_ps_v, "9999");
        click(login, R.id.login_ok_v);
        awaitRefusal(activity, "Account and password do not match");
        // Even a refused sign-in leaves the typed id in the shared UsrInfo.
        assertEquals("8002", UsrInfo.Ins().getUsrID());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/login?id=8002&ps=9999")));
    }

    /** Pays a card from the card dialog and waits for the answer's alert or toast. */
    static void payCard(MainActivity activity, String card, String ps) {
        // Sending message 1 to the activity's handler is expected to open a CardDialog, which the
        // next line waits for.
        activity.mHandler.sendEmptyMessage(1);
        Env.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardDialog);
        Dialog cardDialog = ShadowDialog.getLatestDialog();
        type(cardDialog, R.id.card_num_v, card);
        type(cardDialog, R.id.card_pass_v, ps);
        // Both shadows are reset first, so the wait below only ends on an alert or toast raised by
        // this payment, not one left by an earlier step.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        click(cardDialog, R.id.card_ok_v);
        Env.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void cardRechargeShowsTheBillingAnswer() {
        MainActivity activity = launchAs("8001", "1234");
        payCard(activity, "1000200030004000", "5678");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Before setPaid(true) the card gets an alert whose negative button reads "Enter again",
        // and pressing it brings the CardDialog back.
        assertEquals("Card 1000200030004000 is not paid", shadowOf(alert).getMessage().toString());
        assertEquals("Enter again", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Env.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CardDialog);

        server.setPaid(true);
        // Login requests are counted before paying, so the wait below proves that a successful
        // payment leads to a new login; the account stays expired, so the refusal shows again.
        long logins = server.requests().stream().filter(r -> r.startsWith("/api/login")).count();
        payCard(activity, "1000200030004000", "5678");
        assertEquals("Payment done", ShadowToast.getTextOfLatestToast());
        Env.waitFor(() -> server.requests().stream().filter(r -> r.startsWith("/api/login")).count() > logins);
        awaitRefusal(activity, "Account 8001 expired on 2026-01-31: please recharge");
    }

    @Test
    public void anEmptyCardNumberGetsTheBillingError() {
        MainActivity activity = launchAs("8001", "1234");
        // An empty card number still ends in an alert, with its own message.
        payCard(activity, "", "5678");
        assertEquals("Card number is empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void regionCheckClosesChinaForShortAccountsOnly() {
        MainActivity activity = Env.launch();
        // The shared singletons are set directly instead of signing in; with expire "399", message
        // 54 carrying "US" raises no alert, while "CN" raises the close_china alert.
        ActManager.getIns().authorized = true;
        UsrInfo.Ins().expire = "399";
        ShadowAlertDialog.reset();
        activity.mHandler.sendMessage(Message.obtain(activity.mHandler, 54, "US"));
        Env.waitFor(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.mHandler.sendMessage(Message.obtain(activity.mHandler, 54, "CN"));
        Env.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.close_china),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aChildScreenReturningUnauthorizedShowsItsMessage() {
        MainActivity activity = Env.launch();
        // Cancel closes the pay dialog first so the liveV click reaches the activity; the started
        // intent is then answered with RESULT_OK and an INFO_KEY extra, which the launcher shows
        // in its pay dialog.
        click(activity.actdialog_pay, R.id.pay_cancel_v);
        activity.liveV.performClick();
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, android.app.Activity.RESULT_OK, new Intent().putExtra("INFO_KEY", "Signed out"));
        awaitRefusal(activity, "Signed out");
    }

    @Test
    public void backReleasesTheLauncherAndExits() {
        MainActivity activity = Env.launch();
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed but System.exit becomes a SecurityException, so the test
        // sees the exit status without ending the JVM; finally restores the manager that was there
        // before.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // After the exit attempt both singletons' ins fields, the listener and vodHelper must be
        // null, and both stop and destroy must have run.
        assertNull(ActManager.ins);
        assertNull(LocalDbManager.ins);
        assertNull(activity.mOnActListener);
        assertSame(null, activity.vodHelper);
        assertTrue(activity.execStopped && activity.execDestroyed);
    }
}
