/*
 * Checks that the application exposes a DBProvider and an AbtoPhone, and that
 * Constants.registerAccount leaves the account registered. It also checks that onTerminate
 * unregisters the account and writes under the "onTerminate" log tag.
 */
package org.welrivel.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.welrivel.db.DBProvider;

import sc.afri.guroo.Constants;

@RunWith(RobolectricTestRunner.class)
public class AbtoApplicationTest {

    @Test
    public void holdsPhoneAndProviderAndTerminateDestroysThePhone() {
        AbtoApplication app = (AbtoApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getContentProvider() instanceof DBProvider);
        AbtoPhone phone = app.getAbtoPhone();
        Constants.registerAccount("+263771234567", "secret", phone, app);
        // Runs the main looper's queued tasks so registration completes before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.getConfig().isAccountRegistered(phone.getCurrentAccountId()));

        // Called directly, since nothing calls it during the test.
        app.onTerminate();
        assertFalse(phone.getConfig().isAccountRegistered(phone.getCurrentAccountId()));
        assertFalse(ShadowLog.getLogsForTag("onTerminate").isEmpty());
    }
}
