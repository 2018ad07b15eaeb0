/*
 * Robolectric tests for the Login screen. They press buttons by their visible labels and check the
 * "call263" preferences, the Realm Balance and Online rows, and the next started activity or
 * service. The tests cover signing in on its own with stored credentials, checking fields and
 * normalising numbers, and going back to verification.
 */
package sc.afri.guroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import io.realm.Realm;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sc.afri.guroo.call263.verify.VerifyMainActivity;
import sc.afri.guroo.models.Balance;
import sc.afri.guroo.models.Online;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Mode 0 is MODE_PRIVATE, the same preferences file the app reads.
     */
    private final SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("call263", 0);

    /**
     * Idles the main looper after setup so work posted during startup has run before the test
     * asserts anything.
     */
    private static Login open() {
        Login a = Robolectric.buildActivity(Login.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static EditText field(Activity a, int id) {
        return (EditText) a.findViewById(id);
    }

    // Clicks the last view showing text: the title above the button also reads "Sign in".
    private static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // If no view shows the text, get(-1) throws and the test fails there.
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedAccountRegistersAndLogsInByItselfNextTime() {
        // Storing a number and a password beforehand makes Login treat the account as known.
        // Opening it writes the Balance row with id 0 as "Please refresh".
        sp.edit().putString("guroonumber", "+263771234567").putString("guroopassword", "secret").commit();
        Login a = open();
        Realm realm = Realm.getDefaultInstance();
        assertEquals("Please refresh", realm.where(Balance.class).equalTo("id", 0).findAll().get(0).getBalance());

        // Signing in finishes the screen, stores one Online row, starts IncomingCallService and
        // sets loggedin.
        click(a, "Sign in");
        assertTrue(a.isFinishing());
        assertEquals(1, realm.where(Online.class).findAll().size());
        assertEquals(IncomingCallService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        assertTrue(sp.getBoolean("loggedin", false));

        // Once loggedin is set, a newly opened Login finishes straight away.
        assertTrue(open().isFinishing());
        realm.close();
    }

    @Test
    public void fieldsAreCheckedAndAFailedRegistrationKeepsLoginOpen() {
        Login a = open();
        // Edit enables both fields. The username is normalised as it is typed: "00263…" becomes
        // "+263…", and "8644123" gets "+263" put in front.
        click(a, "Edit");
        EditText user = field(a, R.id.username), pass = field(a, R.id.password);
        assertTrue(user.isEnabled() && pass.isEnabled());
        user.setText("00263771234567");
        assertEquals("+263771234567", user.getText().toString());
        user.setText("8644123");
        assertEquals("+2638644123", user.getText().toString());

        // Empty fields are reported username first, then password.
        user.setText("");
        click(a, "Sign in");
        assertEquals("username (phone) should not be empty", ShadowToast.getTextOfLatestToast());
        user.setText("0771234567");
        click(a, "Sign in");
        assertEquals("password should not be empty", ShadowToast.getTextOfLatestToast());

        // Two spaces pass the empty-password check, but registration then fails: the button is
        // enabled again and nothing is marked as logged in.
        pass.setText("  ");
        click(a, "Sign in");
        assertEquals("Registration failed", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.b_sign_in).isEnabled());
        assertFalse(a.isFinishing() || sp.getBoolean("loggedin", false));
    }

    @Test
    public void backReturnsToVerification() {
        // Back sends the user to VerifyMainActivity and clears finishedkyc. Reading with a default
        // of true shows the flag was really stored as false.
        sp.edit().putBoolean("finishedkyc", true).commit();
        Login a = open();
        click(a, "Back");
        assertEquals(VerifyMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(sp.getBoolean("finishedkyc", true));
        assertTrue(a.isFinishing());
    }
}
