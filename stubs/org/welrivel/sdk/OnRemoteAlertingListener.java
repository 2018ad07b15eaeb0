// Stand-in for the SIP engine (no network): told the provisional status (100, 180, 183) of an outgoing call.
package org.welrivel.sdk;

public interface OnRemoteAlertingListener {
    void onRemoteAlerting(long accId, int statusCode);
}
