/*
 * Robolectric tests for the KYCInfo sign-up screen. setUp starts an AccountsServer on a free port
 * and stores a phone number, a phone code and that server's URL in the "call263" preferences, so
 * each activity built afterwards reads them. The fill and submit helpers drive the form, and each
 * test then checks the latest toast or the next started activity. The tests cover the order of
 * field messages, the date picker, keeping a draft across pause and resume, the request body,
 * cancel, sign-up against the server, and the password dialog.
 */
package sc.afri.guroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import example.accounts.AccountsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KYCInfoTest {
    /**
     * A new server is started for each test in setUp and stopped in tearDown, so no test sees
     * another test's sign-ups.
     */
    private AccountsServer server;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the OS for a free port, and url() carries that port into the preferences
        // below.
        server = AccountsServer.start(0);
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("call263", Context.MODE_PRIVATE);
        // The first test expects "+263 " and "0771234567" to show as "+263771234567". commit()
        // writes synchronously, so the activity built next already sees these values.
        sp.edit().putString("phone", "0771234567").putString("phonecode", "+263 ")
                .putString("accounts_url", server.url()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sets every field the form checks except country and date of birth, and always gives address
     * the same fixed value.
     */
    private static void fill(KYCInfo a, String first, String surname, String email, String pass, String confirm) {
        a.firstname.setText(first);
        a.surname.setText(surname);
        a.email.setText(email);
        a.password.setText(pass);
        a.confirmpassword.setText(confirm);
        a.address.setText("1 Main St");
    }

    /**
     * Clicks submit, then polls while the button is disabled, sleeping 10 ms and running
     * main-looper tasks each round, for up to 1000 rounds (about 10 s). This lets a background
     * request post its result back before the latest toast text is read.
     */
    private static String submit(KYCInfo a) {
        a.submit.performClick();
        // If the button never turns disabled, the loop ends at once and the toast is read straight
        // after the click.
        for (int i = 0; i < 1000 && !a.submit.isEnabled(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrows the interruption unchecked, so the helper needs no throws clause.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the next activity started by this screen off the shadow's queue, or returns null if
     * there is none.
     */
    private static Intent next(KYCInfo a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void fieldMessagesComeInOrder() {
        KYCInfo a = Robolectric.buildActivity(KYCInfo.class).setup().get();
        assertEquals("+263771234567", a.phone.getText().toString());
        assertEquals("first name is required.", submit(a));
        fill(a, "Ann", " ", "bad", "secret1", "secret1");
        assertEquals("surname is required.", submit(a));
        fill(a, "Ann", "Moyo", "bad", "secret1", "secret2");
        assertEquals("passwords should match.", submit(a));
        fill(a, "Ann", "Moyo", "bad", "abc", "abc");
        assertEquals("password should be longer than 6 digits.", submit(a));
        fill(a, "Ann", "Moyo", "bad", "secret1", "secret1");
        assertEquals("enter a valid email address", submit(a));
        // None of the rejected submits starts another screen.
        assertNull(next(a));
    }

    @Test
    public void datePickerFillsDateOfBirth() {
        KYCInfo a = Robolectric.buildActivity(KYCInfo.class).setup().get();
        a.dob.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is shown as a fragment tagged "Date of Birth". Its month is zero-based, so
        // (1990, 2, 5) is written as "1990-03-05".
        DatePickerDialog dp = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Date of Birth");
        dp.onDayOfMonthSelected(1990, 2, 5);
        dp.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("1990-03-05", a.dob.getText().toString());
    }

    @Test
    public void draftIsKeptAcrossPauseAndResume() {
        ActivityController<KYCInfo> c = Robolectric.buildActivity(KYCInfo.class).setup();
        KYCInfo a = c.get();
        a.firstname.setText("Ann");
        a.country.setText("Zimbabwe");
        c.pause();
        a.firstname.setText("");
        a.country.setText("");
        c.resume();
        assertEquals("Ann", a.firstname.getText().toString());
        assertEquals("Zimbabwe", a.country.getText().toString());
    }

    @Test
    public void submitSendsTheCountryAsTyped() throws Exception {
        final String[] body = {""};
        // A one-off server records the register request body and answers 500 with no body (length
        // -1), so the test only checks what the screen sent.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api/AppAccount/register", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The "\\A" delimiter makes Scanner return the whole stream as a single token.
                body[0] = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
        http.start();
        // Overrides the URL set in setUp, so this activity posts to the recording server.
        sp.edit().putString("accounts_url", "http://127.0.0.1:" + http.getAddress().getPort()).commit();
        KYCInfo a = Robolectric.buildActivity(KYCInfo.class).setup().get();
        fill(a, "Ann", "Moyo", "ann@example.com", "secret1", "secret1");
        a.country.setText("Zimbabwe");
        submit(a);
        http.stop(0);
        // The body is form-encoded pairs joined by "&", and the country must appear exactly as it
        // was typed.
        assertTrue(Arrays.asList(body[0].split("&")).contains("Country=Zimbabwe"));
    }

    @Test
    public void cancelClearsPreferencesAndOpensStart() {
        // Cancel removes the stored phone, opens Start and finishes this screen.
        KYCInfo a = Robolectric.buildActivity(KYCInfo.class).setup().get();
        a.cancel.performClick();
        assertFalse(sp.contains("phone"));
        assertEquals(Start.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void signUpStoresNumberThenSamePhoneFails() {
        // The first sign-up stores a "+263" number and the password, then opens MainActivity. A
        // second sign-up with the same phone fails: its toast matches the "Failed" dialog's
        // message and names the number, and no screen opens.
        KYCInfo a = Robolectric.buildActivity(KYCInfo.class).setup().get();
        fill(a, "Ann", "Moyo", "ann@example.com", "secret1", "secret1");
        submit(a);
        assertTrue(sp.getString("guroonumber", "").matches("\\+263\\d+"));
        assertEquals("secret1", sp.getString("guroopassword", null));
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());

        KYCInfo b = Robolectric.buildActivity(KYCInfo.class).setup().get();
        fill(b, "Ann", "Moyo", "ann@example.com", "secret1", "secret1");
        String toast = submit(b);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed", shadowOf(d).getTitle().toString());
        assertEquals(toast, shadowOf(d).getMessage().toString());
        assertTrue(toast.contains("+263771234567"));
        assertNull(next(b));
    }

    @Test
    public void passwordDialogOpensMainActivity() {
        // The dialog shows the given password in R.id.pass. Because getBooleanExtra defaults to
        // true here, reading false proves the activity set hasguroonumber to false.
        KYCInfo a = Robolectric.buildActivity(KYCInfo.class).setup().get();
        a.showPswdDialog("pw123456");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("pw123456", ((TextView) d.findViewById(R.id.pass)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = next(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertFalse(i.getBooleanExtra("hasguroonumber", true));
        assertTrue(a.isFinishing());
    }
}
