package sc.afri.guroo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Small helpers shared by the screens: email check, contact lookups by number, call duration text
 * and the dial pad's slide animations.
 */
public class Util {

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Display name of the phone contact holding this number, or the number itself when no contact
     * holds it.
     */
    public static String getContactName(Context context, String number) {
        String name = lookup(context, number);
        return name != null ? name : number;
    }

    public static boolean contactExists(Context context, String number) {
        return lookup(context, number) != null;
    }

    private static String lookup(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission: treated as no contact.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    /**
     * Milliseconds stored as text, shown as m:ss like CallScreen's timer: "65432" gives "1:05".
     */
    public static String formatDuration(String millis) {
        long ms;
        try {
            ms = Long.parseLong(millis.trim());
        } catch (RuntimeException e) {
            return "";
        }
        int seconds = (int) (ms / 1000);
        int minutes = seconds / 60;
        seconds %= 60;
        return minutes + (seconds < 10 ? ":0" : ":") + seconds;
    }

    /**
     * Slides the view down from above its place; the caller makes it visible.
     */
    public static void SlideDown(View view, Context context) {
        slide(view, context, -1f, 0f);
    }

    /**
     * Slides the view up out of its place; the caller hides it.
     */
    public static void SlideUp(View view, Context context) {
        slide(view, context, 0f, -1f);
    }

    private static void slide(View view, Context context, float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(a);
    }
}
