// Stand-in for the SIP engine (no network): told when the data connection comes or goes.
package org.welrivel.sdk;

public interface OnNetworkEventListener {
    void onNetworkStateChanged(boolean connected, String connString);
}
