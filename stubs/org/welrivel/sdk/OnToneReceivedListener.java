// Stand-in for the SIP engine (no network): told a DTMF key sent by the far end.
package org.welrivel.sdk;

public interface OnToneReceivedListener {
    void onToneReceived(char key);
}
