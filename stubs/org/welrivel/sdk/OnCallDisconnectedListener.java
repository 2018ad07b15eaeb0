// Stand-in for the SIP engine (no network): told when a call ends, with its id and last SIP status.
package org.welrivel.sdk;

public interface OnCallDisconnectedListener {
    void onCallDisconnected(String remoteContact, int callId, int lastStatusCode);
}
