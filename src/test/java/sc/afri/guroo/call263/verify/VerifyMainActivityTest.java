/*
 * Robolectric tests for VerifyMainActivity's phone verification and for the verify SDK's response
 * types. The helpers type a country ISO code and a number, press buttons and idle the main looper,
 * then read the code from the last log line tagged "SMS". The tests cover a successful
 * verification that opens KYCInfo, error toasts, cancelling, and how a retry response is handled.
 */
package sc.afri.guroo.call263.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obrenor.sdk.verify.core.event.CommandServiceListener;
import com.obrenor.sdk.verify.core.response.BaseResponse;
import com.obrenor.sdk.verify.core.response.VerifyResponse;
import com.obrenor.sdk.verify.event.Command;
import com.obrenor.sdk.verify.event.CommandListener;
import com.obrenor.sdk.verify.event.UserStatus;
import com.obrenor.sdk.verify.event.VerifyError;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sc.afri.guroo.KYCInfo;
import sc.afri.guroo.R;

@RunWith(RobolectricTestRunner.class)
public class VerifyMainActivityTest {

    /**
     * Each test gets a freshly built screen from setUp.
     */
    private VerifyMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(VerifyMainActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Idling after the click lets callbacks posted to the main thread run before toasts or intents
     * are read.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sendZw() {
        type(activity, R.id.countryiso, "ZW");
        type(activity, R.id.phonenumber, "0771234567");
        click(R.id.sendcode);
    }

    // The code as the user reads it in the text message.
    private static String smsCode() {
        // Throws if nothing was logged under "SMS". The code is the last space-separated word of
        // the latest message.
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("SMS");
        String msg = sms.get(sms.size() - 1).msg;
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    @Test
    public void verifiedNumberOpensSignUp() {
        // A matching code finishes this screen and opens KYCInfo. That screen shows the number in
        // "+263" form and "Zimbabwe" for the ISO code "ZW".
        sendZw();
        type(activity, R.id.code, smsCode());
        click(R.id.verifycode);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KYCInfo.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        KYCInfo kyc = Robolectric.buildActivity(KYCInfo.class, next).setup().get();
        assertEquals("+263771234567", text(kyc, R.id.phone));
        assertEquals("Zimbabwe", text(kyc, R.id.country));
    }

    @Test
    public void errorsShowTheirMessageAndStay() {
        // An unknown ISO code is rejected before any code is sent.
        type(activity, R.id.countryiso, "XX");
        click(R.id.sendcode);
        assertEquals("Unknown country code: XX", ShadowToast.getTextOfLatestToast());

        sendZw();
        // Adding a "0" guarantees a code that does not match, so the screen stays open.
        type(activity, R.id.code, smsCode() + "0");
        click(R.id.verifycode);
        assertEquals("The code does not match", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelReportsTheServiceAnswer() {
        // Cancelling before any code was sent gets a "nothing pending" answer; cancelling after
        // sending succeeds.
        click(R.id.cancelverify);
        assertEquals("No verification is pending for this number", ShadowToast.getTextOfLatestToast());

        sendZw();
        click(R.id.cancelverify);
        assertEquals("Verification cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void responseRulesAndRetry() {
        Gson gson = new Gson();
        // Result code 3 marks a response as not valid, while an empty JSON object is valid.
        // toString prints an unset timestamp as empty.
        VerifyResponse retry = gson.fromJson("{\"result_code\":3,\"result_message\":\"again\"}", VerifyResponse.class);
        assertFalse(retry.isValid());
        assertTrue(gson.fromJson("{}", VerifyResponse.class).isValid());
        assertEquals("result_code: 3, result_message: again, timestamp: ", retry.toString());
        assertEquals(UserStatus.USER_BLACKLISTED, BaseResponse.getUserStatus("blacklisted"));
        // A string that matches no status, like "Verified" here, gives USER_UNKNOWN.
        assertEquals(UserStatus.USER_UNKNOWN, BaseResponse.getUserStatus("Verified"));

        // Code 3 sends the command again; the answer (nothing pending) reaches this same listener.
        click(R.id.cancelverify);
        // A one-element array lets the anonymous listener write a result the test can read.
        final String[] got = new String[1];
        new CommandServiceListener(Command.CANCEL, new CommandListener() {
            public void onSuccess(Command command) {
                got[0] = "success";
            }

            public void onError(Command command, VerifyError error, String errorMessage) {
                got[0] = command + " " + error;
            }

            public void onException(IOException exception) {
            }
        }, null).onResponse(retry);
        // After the retry, the error comes through as the command followed by NOTHING_PENDING.
        assertEquals("CANCEL NOTHING_PENDING", got[0]);
    }
}
