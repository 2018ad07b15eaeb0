// Stand-in for the contacts library, which is not served here: one contact read from ContactsContract.
package com.github.tamir7.contacts;

import java.util.ArrayList;
import java.util.List;

public final class Contact {

    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    Contact(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
