/*
 * Drives CallScreen against the application's AbtoPhone. dial starts an outgoing call and opens
 * the screen, and ring makes the far end call so that IncomingCallService opens it. The main
 * looper is advanced by hand so delayed answers, timers, animations and posted callbacks run. Each
 * test then checks the screen's text, whether it is finishing, and the type of the Call row it
 * logs.
 */
package sc.afri.guroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnCallHeldListener.HoldState;

import sc.afri.guroo.models.Call;

// Instrumented so that the call timer reads the clock the looper advances.
@Config(instrumentedPackages = "sc.afri.guroo.CallScreen")
@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final AbtoPhone phone = app.getAbtoPhone();

    /**
     * Moves the main looper's clock forward by ms and runs each task due in that time; idle(0)
     * runs only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static String text(CallScreen s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private CallScreen dial() throws Exception {
        // The call is started before the screen is created; the screen is given only the remote
        // contact, with no call id.
        Constants.registerAccount("+263771234567", "secret", phone, app);
        phone.startCall("sip:0771234567@voip.example", phone.getCurrentAccountId());
        return Robolectric.buildActivity(CallScreen.class, new Intent(app, CallScreen.class)
                .putExtra("remote_contact", "sip:0771234567@voip.example")).setup().get();
    }

    // The far end calls; IncomingCallService opens the screen it asks for.
    private CallScreen ring() {
        Constants.registerAccount("+263771234567", "secret", phone, app);
        // Lets the registration complete before the service starts listening.
        idle(0);
        Robolectric.buildService(IncomingCallService.class).create().startCommand(0, 1);
        int id = phone.incomingCall("sip:0772000000@voip.example");
        idle(0);
        // The test does not start the activity itself, so the intent the service sent is read back
        // and used to build the screen.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(CallScreen.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("incoming", false) && (i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(id, i.getIntExtra(CallScreen.CALL_ID, -1));
        CallScreen s = Robolectric.buildActivity(CallScreen.class, i).setup().get();
        // The screen shows the user part of the SIP contact, without "sip:" and the domain.
        assertEquals("0772000000", text(s, R.id.number));
        assertEquals("Incoming Call", text(s, R.id.countertext));
        return s;
    }

    // The log entry is written on a background thread.
    private static Call logged() throws InterruptedException {
        Realm realm = Realm.getDefaultInstance();
        try {
            // Up to 300 passes of 10 ms, about three seconds, idling the looper each time so
            // posted work can run.
            for (int i = 0; i < 300; i++) {
                idle(0);
                RealmResults<Call> calls = realm.where(Call.class).findAll();
                if (!calls.isEmpty()) return calls.get(0);
                Thread.sleep(10);
            }
        } finally {
            realm.close();
        }
        throw new AssertionError("no call logged");
    }

    @Test
    public void outgoingCallConnectsTimesAndIsLoggedAsDialled() throws Exception {
        CallScreen s = dial();
        assertEquals("0771234567", text(s, R.id.number));
        assertEquals("Calling", text(s, R.id.countertext));
        // The call connects after ANSWER_DELAY_MS, then 65500 ms more pass: 65 whole seconds,
        // which is 1 minute and 5 seconds, shown as "1:05".
        idle(AbtoPhone.ANSWER_DELAY_MS + 65500);
        assertEquals("1:05", text(s, R.id.countertext));

        // Hanging up finishes the screen and leads to the background log write that logged waits
        // for.
        s.findViewById(R.id.reject).performClick();
        idle(0);
        assertTrue(s.isFinishing());
        Call c = logged();
        assertEquals(2, c.getType());
        assertEquals("0771234567", c.getNumber());
    }

    @Test
    public void answeredIncomingCallConnects() throws Exception {
        CallScreen s = ring();
        s.findViewById(R.id.answer).performClick();
        // 1500 ms is one whole second, shown as "0:01".
        idle(1500);
        assertEquals("0:01", text(s, R.id.countertext));
        phone.remoteHangUp();
        idle(0);
        assertTrue(s.isFinishing());
        assertEquals(0, logged().getType());
    }

    @Test
    public void unansweredCallEndedByCallerIsMissed() throws Exception {
        CallScreen s = ring();
        phone.remoteHangUp();
        idle(0);
        assertTrue(s.isFinishing());
        assertEquals(1, logged().getType());
    }

    @Test
    public void speakerHoldToneAndNetworkAreShown() throws Exception {
        CallScreen s = dial();
        ImageView speaker = (ImageView) s.findViewById(R.id.loud);
        speaker.performClick();
        // The speaker icon is tinted green when on and dark grey when off again.
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(s, R.color.green), PorterDuff.Mode.SRC_ATOP), speaker.getColorFilter());
        speaker.performClick();
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(s, R.color.darkgray), PorterDuff.Mode.SRC_ATOP), speaker.getColorFilter());

        // The callbacks are called directly; each hold state replaces the counter text.
        s.onCallHeld(HoldState.REMOTE_HOLD);
        assertEquals("Remote Hold", text(s, R.id.countertext));
        s.onCallHeld(HoldState.LOCAL_HOLD);
        assertEquals("Local Hold", text(s, R.id.countertext));
        s.onCallHeld(HoldState.ACTIVE);
        assertEquals("Active", text(s, R.id.countertext));

        s.onToneReceived('5');
        assertEquals("DTMF received: 5", ShadowToast.getTextOfLatestToast());
        // The network toast is posted, so the looper must run before it shows.
        phone.networkChanged(false, "WIFI");
        idle(0);
        assertEquals("Disconnected from WIFI", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keypadOpensSendsTonesOnTheCallAndHides() throws Exception {
        CallScreen s = dial();
        idle(AbtoPhone.ANSWER_DELAY_MS);
        View pad = s.findViewById(R.id.dialpad), keyup = s.findViewById(R.id.keyup);
        keyup.performClick();
        // One second covers the dial pad's short slide animation.
        idle(1000);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertTrue(keyup.getVisibility() != View.VISIBLE);
        int id = phone.getActiveCallId();
        for (String k : new String[]{"5", "*", "9", "#"}) pad.findViewWithTag(k).performClick();
        assertFalse(s.isFinishing());
        assertEquals(id, phone.getActiveCallId());
        String tones = "";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("DTMF")) tones += l.msg + ";";
        // Only the digits are logged under "DTMF"; "*" and "#" leave no entry, and the same call
        // stays active.
        assertEquals("Call " + id + ": tone 5;Call " + id + ": tone 9;", tones);

        ArrayList<View> hide = new ArrayList<>();
        // Found by its "Hide" text rather than by id.
        pad.findViewsWithText(hide, "Hide", View.FIND_VIEWS_WITH_TEXT);
        hide.get(0).performClick();
        idle(1000);
        assertEquals(View.GONE, pad.getVisibility());
        assertEquals(View.VISIBLE, keyup.getVisibility());
    }
}
