// Stand-in for the SIP engine (no network): told when a call is put on hold or resumed.
package org.welrivel.sdk;

public interface OnCallHeldListener {

    enum HoldState { LOCAL_HOLD, REMOTE_HOLD, ACTIVE }

    void onCallHeld(HoldState state);
}
