/*
 * Robolectric tests for MainActivity and its tab layout. Each test seeds the "call263" preferences
 * and, where it needs a connection, registers the account on the App's phone before opening the
 * screen. They check the tab titles and connection state, that back unregisters without closing
 * the screen, and that the settings tab shows the number and leads to an editable Login.
 */
package sc.afri.guroo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.welrivel.sdk.AbtoPhone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Works only because Robolectric creates the app's own App class as the Application.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("call263", 0);

    private static MainActivity open() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheThreeTabsAndBackUnregistersThePhone() {
        sp.edit().putString("guroonumber", "+263771234567").putString("guroopassword", "secret").commit();
        AbtoPhone phone = app.getAbtoPhone();
        // Registers before the activity opens, so the status view already reads "connected".
        Constants.registerAccount("+263771234567", "secret", phone, app);
        idle();
        MainActivity a = open();

        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Call Log", tabs.getTabAt(0).getText());
        assertEquals("Call", tabs.getTabAt(1).getText());
        assertEquals("Settings", tabs.getTabAt(2).getText());
        assertEquals("connected", ((TextView) a.findViewById(R.id.connected)).getText().toString());

        // Back unregisters the phone and shows a toast, but does not finish the activity.
        a.onBackPressed();
        idle();
        assertEquals("Phone unregistered.", ShadowToast.getTextOfLatestToast());
        // The stored account is registered again after the unregistration.
        assertTrue(phone.getConfig().isAccountRegistered(phone.getCurrentAccountId()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void settingsShowsTheNumberAndChangeAccountOpensAnEditableLogin() {
        // Only a number is stored, with no password, so the dialer stays unregistered and opens
        // Login on its own.
        sp.edit().putString("guroonumber", "+263771234567").commit();
        MainActivity a = open();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        assertEquals("+263771234567", ((TextView) a.findViewById(R.id.account)).getText().toString());

        ShadowActivity sa = shadowOf(a);
        // The unregistered dialer has already sent the user to Login; that one is skipped.
        while (sa.getNextStartedActivity() != null) {
        }
        // Change account starts Login. Building Login from that exact intent leaves both fields
        // editable.
        a.findViewById(R.id.changeaccount).performClick();
        Intent i = sa.getNextStartedActivity();
        assertEquals(Login.class.getName(), i.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, i).setup().get();
        assertTrue(login.findViewById(R.id.username).isEnabled());
        assertTrue(login.findViewById(R.id.password).isEnabled());
    }
}
