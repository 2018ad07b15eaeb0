/*
 * Static logger that filters each message by a numeric level, rewrites it, sends it to Android's
 * log and, when file logging is on, appends it to a log file. init loads the level and the file
 * flag from preferences and stores the context that the setters and file creation use, so it
 * should run before them. The file is located lazily on the first write through createlogFile, and
 * every write opens, appends to and closes it. Levels run 1 error, 2 warn, 3 info, 4 debug, 5
 * verbose; a level of 0 or below silences all output.
 */
package org.welrivel.utils;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {
	
	public static final String LOG_FILE_FOLDER = "log_file_folder";
	
	/**
	 * Default until init runs: debug and above pass, and verbose is dropped.
	 */
	private static int logLevel = 4;
	private static Context mContext;
	/**
	 * Null until the first file write or clearLogFile resolves it; each write checks it before
	 * opening.
	 */
	private static File log = null;
	private static boolean useFile = true;
	
	/**
	 * Persists the level as a string under log_level and applies it at once; mContext is only set
	 * by init.
	 */
	public static void setLogLevel(int newLevel) {
		PreferencesWrapper prefsWrapper = new PreferencesWrapper(mContext);
		prefsWrapper.setPreferenceStringValue("log_level", String.valueOf(newLevel));
		logLevel = newLevel;
	}
	
	public static void setUseFile(boolean newValue){
		PreferencesWrapper prefsWrapper = new PreferencesWrapper(mContext);
		prefsWrapper.setPreferenceBooleanValue("log_use_direct_file", newValue);
		useFile = newValue;
	}
	
	public static int getLogLevel(){
		return logLevel;
	}
	
	

	/**
	 * Each level method below has the same shape: the threshold check, the rewrite, the Android
	 * call, then the file append when useFile is set.
	 */
	public static void v(String tag, String msg) {
		if(logLevel >= 5){
			// Case-insensitive rewrite of a p followed by one or more j into ab, so "PJSUA call"
			// becomes "abSUA call"; the rewritten text goes to both outputs.
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.v(tag, msg);
			if (useFile) {
				writeLog('v', tag, msg);
			}
		}
	}
	
	public static void v(String tag, String msg, Throwable t) {
		if(logLevel >= 5){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.v(tag, msg, t);
			if (useFile) {
				writeLog('v', tag, msg, t);
			}
		}
	}
	
	public static void d(String tag, String msg) {
		if(logLevel >= 4){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.d(tag, msg);
			if (useFile) {
				writeLog('d', tag, msg);
			}
		}
	}

	public static void d(String tag, String msg, Throwable t) {
		if(logLevel >= 4){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.d(tag, msg, t);
			if (useFile) {
				writeLog('d', tag, msg, t);
			}
		}
	}
	
	public static void i(String tag, String msg) {
		if(logLevel >= 3){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.i(tag, msg);
			if (useFile) {
				writeLog('i', tag, msg);
			}
		}
	}

	public static void i(String tag, String msg, Throwable t) {
		if(logLevel >= 3){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.i(tag, msg, t);
			if (useFile) {
				writeLog('i', tag, msg, t);
			}
		}
	}

	public static void w(String tag, String msg) {
		if(logLevel >= 2){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.w(tag, msg);
			if (useFile) {
				writeLog('w', tag, msg);
			}
		}
	}
	
	public static void w(String tag, String msg, Throwable t) {
		if(logLevel >= 2){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.w(tag, msg, t);
			if (useFile) {
				writeLog('w', tag, msg, t);
			}
		}
	}
	

	public static void e(String tag, String msg) {
		if(logLevel >= 1){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.e(tag, msg);
			if (useFile) {
				writeLog('e', tag, msg);
			}
		}
	}
	
	public static void e(String tag, String msg, Throwable t) {
		if(logLevel >= 1){
			msg = msg.replaceAll("(?i)pj+", "ab");
			android.util.Log.e(tag, msg, t);
			if (useFile) {
				writeLog('e', tag, msg, t);
			}
		}
	}

	/**
	 * Re-resolves the log file path, removes empty files in its folder and makes sure the file
	 * exists; content already in a non-empty file is kept.
	 */
	public static void clearLogFile() {
		createlogFile();
	}

	public static void init(Context context){
		mContext = context;
		
		PreferencesWrapper prefsWrapper = new PreferencesWrapper(mContext);
				
		// Both values replace the defaults, so whatever the preferences hold decides the level and
		// file use from here on.
		int currentLogLevel = prefsWrapper.getPreferenceIntegerValue("log_level");
		useFile = prefsWrapper.getPreferenceBooleanValue("log_use_direct_file");
		
		logLevel = currentLogLevel;
	}

	private synchronized static void createlogFile() {
		// If no file is returned, nothing else happens and log stays null.
		log = PreferencesWrapper.getLogsFile(mContext, false);
		
		if (log != null) {
			
			// The parent folder is made only when its own parent is readable.
			if (log.getParentFile().getParentFile().canRead()) {
				if (!log.getParentFile().exists()) {
					log.getParentFile().mkdirs();
				}
			}
			// Drop empty log files left in the folder; a folder that could not be made lists nothing
			File[] files = log.getParentFile().listFiles();
			for (File f : files != null ? files : new File[0]) {
				if (f.length() == 0) {
					f.delete();
				}
			}
			
			// A failed create is reported to Android's log only and returns before the build line
			// is written.
			if (!log.exists()) {
				try {
					log.createNewFile();
				} catch (IOException e) {
					android.util.Log.e("Log create", log.getName() + " : "
							+ e.getMessage());
					return;
				}
			}
			// Goes through d, so the build line reaches the file only when the level is at least 4
			// and useFile is on; the nested writeLog re-enters the class lock already held.
			d("AbtoSDK", "build: 20170427");
		}
	}

	/**
	 * Appends one line such as d|05-23 14:03:07.123|Call followed by a tab, a bar and the message;
	 * opening in append mode each time and closing flushes it.
	 */
	private synchronized static void writeLog(char level, String tag, String msg) {
		try {
			if (log == null) {
				createlogFile();
			}
			FileWriter fileWriter = new FileWriter(log, true);
			 BufferedWriter bufWriter = new BufferedWriter(fileWriter);
			
			StringBuilder logMessage = new StringBuilder();
			logMessage.append(level).append("|");
			// SS prints milliseconds with at least two digits, so 5 ms shows as 05 and 123 ms as
			// 123.
			DateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm:ss.SS", Locale.UK);
			logMessage.append(dateformat.format(new Date())).append("|").append(tag);
			logMessage.append("\t|").append(msg).append('\n');
			
			bufWriter.write(logMessage.toString());
			bufWriter.close();
			

		} catch (IOException e) {
			// Failures go only to Android's log, so a message can reach logcat but not the file.
			android.util.Log.e("Log write", e.getMessage());
		}
	}

	/**
	 * Same format as the three-argument version but with the throwable's localized message on a
	 * second line, the date in the default locale and errors printed as a stack trace; this one is
	 * not synchronized.
	 */
	private static void writeLog(char level, String tag, String msg, Throwable t) {
		try {
			if (log == null) {
				createlogFile();
			}
			FileWriter fileWriter = new FileWriter(log, true);
			 BufferedWriter bufWriter = new BufferedWriter(fileWriter);
				
			StringBuilder logMessage = new StringBuilder();
			logMessage.append(level).append("|");
			DateFormat dateformat = new SimpleDateFormat("MM-dd HH:mm:ss.SS", Locale.getDefault());
			logMessage.append(dateformat.format(new Date(System.currentTimeMillis()))).append("|").append(tag);
			logMessage.append("\t|").append(msg).append('\n').append(t.getLocalizedMessage()).append('\n');

			bufWriter.write(logMessage.toString());
			bufWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
