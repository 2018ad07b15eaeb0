package org.welrivel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Log's settings, kept in the app's default shared preferences. Integers are stored as strings.
 * With nothing stored, the values are those Log starts with: level 4 and the file log on.
 */
public class PreferencesWrapper {

    private static final Map<String, String> STRING_DEFAULTS = new HashMap<String, String>();
    private static final Map<String, Boolean> BOOLEAN_DEFAULTS = new HashMap<String, Boolean>();

    static {
        STRING_DEFAULTS.put("log_level", "4");
        BOOLEAN_DEFAULTS.put("log_use_direct_file", true);
    }

    private final SharedPreferences prefs;

    public PreferencesWrapper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setPreferenceStringValue(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void setPreferenceBooleanValue(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public int getPreferenceIntegerValue(String key) {
        return Integer.parseInt(prefs.getString(key, STRING_DEFAULTS.get(key)));
    }

    public boolean getPreferenceBooleanValue(String key) {
        return prefs.getBoolean(key, Boolean.TRUE.equals(BOOLEAN_DEFAULTS.get(key)));
    }

    /**
     * The one log file, in Log.LOG_FILE_FOLDER under the app's files. Log asks with false; this
     * app keeps a single file, so the flag changes nothing.
     */
    public static File getLogsFile(Context context, boolean forExport) {
        return new File(new File(context.getFilesDir(), Log.LOG_FILE_FOLDER), "log.txt");
    }
}
