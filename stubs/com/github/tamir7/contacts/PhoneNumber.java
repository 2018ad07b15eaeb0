// Stand-in for the contacts library, which is not served here: one phone number of a contact.
package com.github.tamir7.contacts;

public final class PhoneNumber {

    private final String number;

    PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
