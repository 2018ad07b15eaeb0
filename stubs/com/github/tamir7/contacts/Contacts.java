// Stand-in for the contacts library, which is not served here: reads the phone's contacts through ContactsContract.
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {

    private static Context context;

    private Contacts() {
    }

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }

    public static Query getQuery() {
        if (context == null) {
            throw new IllegalStateException("Contacts.initialize was not called");
        }
        return new Query(context);
    }
}
