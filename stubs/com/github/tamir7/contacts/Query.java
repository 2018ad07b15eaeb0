// Stand-in for the contacts library, which is not served here: a contacts query over ContactsContract.
package com.github.tamir7.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Query {

    private final Context context;
    private boolean hasPhoneNumber;

    Query(Context context) {
        this.context = context;
    }

    /** Keeps only contacts holding at least one phone number. */
    public Query hasPhoneNumber() {
        hasPhoneNumber = true;
        return this;
    }

    /** Contacts sorted by display name, each with its phone numbers. */
    public List<Contact> find() {
        ContentResolver cr = context.getContentResolver();
        Map<Long, Contact> byId = new LinkedHashMap<>();
        Cursor c = cr.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                hasPhoneNumber ? ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ?" : null,
                hasPhoneNumber ? new String[]{"1"} : null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    byId.put(c.getLong(0), new Contact(c.getString(1)));
                }
            } finally {
                c.close();
            }
        }
        c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    Contact contact = byId.get(c.getLong(0));
                    if (contact != null) {
                        contact.getPhoneNumbers().add(new PhoneNumber(c.getString(1)));
                    }
                }
            } finally {
                c.close();
            }
        }
        List<Contact> result = new ArrayList<>();
        for (Contact contact : byId.values()) {
            if (!hasPhoneNumber || !contact.getPhoneNumbers().isEmpty()) {
                result.add(contact);
            }
        }
        return result;
    }
}
