// Stand-in for the SIP engine (no network): told how registering the account went.
package org.welrivel.sdk;

public interface OnRegistrationListener {
    void onRegistered(long accId);

    void onRegistrationFailed(long accId, int statusCode, String statusText);

    void onUnRegistered(long accId);
}
