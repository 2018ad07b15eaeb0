// Stand-in for the SIP engine (no network): told when a call is answered.
package org.welrivel.sdk;

public interface OnCallConnectedListener {
    void onCallConnected(String remoteContact);
}
