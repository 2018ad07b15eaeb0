// Stand-in for the SIP engine (no network): told when a call comes in and waits to be answered.
package org.welrivel.sdk;

public interface OnIncomingCallListener {
    void onIncomingCall(String remoteContact, int callId);
}
