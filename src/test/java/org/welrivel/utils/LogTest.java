/*
 * The first test starts Log from default settings and checks which levels reach the file, then
 * stores new settings and runs init again to see them take effect. The second test puts a plain
 * file where the log folder should be and checks that logging still reaches logcat.
 */
package org.welrivel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Joins the text of every file in the log folder, in the order listFiles gives.
     */
    private static String fileLog(Context c) throws Exception {
        StringBuilder all = new StringBuilder();
        for (File f : new File(c.getFilesDir(), Log.LOG_FILE_FOLDER).listFiles()) {
            all.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return all.toString();
    }

    @Test
    public void levelsGateTheFileLogAndStoredSettingsAreRead() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Log.init(c);
        Log.clearLogFile();
        assertEquals(4, Log.getLogLevel());
        Log.d("Tag", "PJSIP ready");
        Log.v("Tag", "verbose");
        // The file line is expected to show the tag between bars with a tab, and the message as
        // "abSIP ready" rather than as it was logged.
        assertTrue(fileLog(c).contains("|Tag\t|abSIP ready\n"));
        assertFalse(fileLog(c).contains("verbose"));

        Log.setLogLevel(1);
        Log.setUseFile(false);
        // init runs again so the stored level and file flag are read back.
        Log.init(c);
        assertEquals(1, Log.getLogLevel());
        Log.w("Tag", "warned");
        Log.e("Tag", "failed");
        assertEquals("failed", ShadowLog.getLogsForTag("Tag").get(ShadowLog.getLogsForTag("Tag").size() - 1).msg);
        assertFalse(fileLog(c).contains("warned") || fileLog(c).contains("failed"));
    }

    @Test
    public void fileLogWithoutItsFolderStillReachesLogcat() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A plain file in the folder's place keeps the folder from being made.
        assertTrue(new File(c.getFilesDir(), Log.LOG_FILE_FOLDER).createNewFile());
        Log.init(c);
        Log.setUseFile(true);
        Log.clearLogFile();
        Log.d("Tag", "kept");
        assertEquals("kept", ShadowLog.getLogsForTag("Tag").get(0).msg);
    }
}
