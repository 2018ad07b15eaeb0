/*
 * Robolectric tests for the dialer tab of MainActivity. They seed Realm with calls and Balance
 * rows and register the account through Constants, then find the CallFragment and drive its
 * Dialpad and contact list. Results are read from the labels, from CallScreen intents started on
 * the app, and from logs tagged "DTMF". Because Realm and registration changes reach the views
 * through the main looper, every step is followed by a short idle.
 */
package sc.afri.guroo.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import im.dlg.dialer.Dialpad;

import io.realm.Realm;

import java.util.concurrent.TimeUnit;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sc.afri.guroo.App;
import sc.afri.guroo.CallScreen;
import sc.afri.guroo.Constants;
import sc.afri.guroo.Login;
import sc.afri.guroo.MainActivity;
import sc.afri.guroo.R;
import sc.afri.guroo.models.Balance;
import sc.afri.guroo.models.Call;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CallFragmentTest {

    /**
     * Started activities are read from the app rather than the activity, because the fragment
     * launches screens through the application.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final Realm realm = Realm.getDefaultInstance();
    private CallFragment f;

    private static void idle() {
        // Advances the clock by 50 ms, so tasks posted with a short delay run too.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
    }

    /**
     * Builds a visible MainActivity and keeps the CallFragment it holds in f. If there were
     * several, the last one found would win.
     */
    private View open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        for (Fragment x : a.getSupportFragmentManager().getFragments()) {
            if (x instanceof CallFragment) {
                f = (CallFragment) x;
            }
        }
        return f.getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * copyToRealmOrUpdate replaces the stored row that has the same key instead of adding one, and
     * the idle lets the label update.
     */
    private void balance(String b) {
        Balance one = new Balance();
        one.setBalance(b);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(one);
        realm.commitTransaction();
        idle();
    }

    private void press(Dialpad dp, String keys) {
        for (char k : keys.toCharArray()) {
            // Each dialpad key carries its character as its tag.
            dp.findViewWithTag(String.valueOf(k)).performClick();
        }
    }

    private String dialled() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(CallScreen.class.getName(), i.getComponent().getClassName());
        // Returns "<incoming> <contact>". Since incoming defaults to true here, "false" means an
        // outgoing call.
        return i.getBooleanExtra("incoming", true) + " " + i.getStringExtra("remote_contact");
    }

    @Test
    public void unregisteredOpensLoginThenFollowsRegistrationAndClearsLog() {
        Call c = new Call();
        c.setNumber("0771000000");
        c.setTime("1500000000000");
        realm.executeTransaction(new CopyCallTransaction(c));
        View v = open();
        assertEquals("disconnected", text(v, R.id.connected));
        assertEquals("", text(v, R.id.bal));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), i.getComponent().getClassName());

        Constants.registerAccount("0771000000", "secret", app.getAbtoPhone(), app);
        idle();
        assertEquals("connected", text(v, R.id.connected));

        f.onOptionsItemSelected(new RoboMenuItem(R.id.clearlog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, realm.where(Call.class).findAll().size());
        assertEquals("Log cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialerShowsBalanceFiltersContactsAndDials() throws Exception {
        // Registering before opening means no Login is started.
        FakeContacts.install();
        balance("12.50");
        Constants.registerAccount("0771000000", "secret", app.getAbtoPhone(), app);
        idle();
        View v = open();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("connected", text(v, R.id.connected));
        assertEquals("12.50", text(v, R.id.bal));
        // Only the part before "#" is shown, so "9.00#7" reads "9.00".
        balance("9.00#7");
        assertEquals("9.00", text(v, R.id.bal));

        RecyclerView list = (RecyclerView) v.findViewById(R.id.log);
        Dialpad dp = (Dialpad) v.findViewById(R.id.dp);
        FakeContacts.assertRows(list, "Ann Bob ", R.id.name);
        // Digits typed match the first number without spaces.
        press(dp, "1234");
        // The shown rows change only with the refresh on the UI thread.
        Thread.sleep(200);
        assertEquals(2, list.getAdapter().getItemCount());
        FakeContacts.assertRows(list, "Ann ", R.id.name);

        // A contact tap opens the pad with its number; OK dials and clears it.
        f.kbDown();
        assertEquals(View.GONE, dp.getVisibility());
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, dp.getVisibility());
        dp.getFabOk().performClick();
        // The call is outgoing, with the contact's number wrapped as a SIP URI, and the contact
        // list goes back to unfiltered.
        assertEquals("false sip:0771234567@voip.example", dialled());
        FakeContacts.assertRows(list, "Ann Bob ", R.id.name);

        // A row's call button dials that row's number directly.
        list.getChildAt(1).findViewById(R.id.callbtn).performClick();
        assertEquals("false sip:0772000000@voip.example", dialled());

        // OK on an empty pad refills the last number.
        app.getSharedPreferences("call263", 0).edit().putString("lastcontact", "0772000000").commit();
        // OK on an empty pad fills in the last number instead of dialling, which filters the list
        // to its contact.
        dp.getFabOk().performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        FakeContacts.assertRows(list, "Bob ", R.id.name);

        // On the call, digits send their tone; '*' and '#' send none.
        press(dp, "*5#");
        // Of "*5#", only the digit produces a DTMF log line.
        assertEquals(1, ShadowLog.getLogsForTag("DTMF").size());
        assertEquals("Call 1: tone 5", ShadowLog.getLogsForTag("DTMF").get(0).msg);
    }
}
