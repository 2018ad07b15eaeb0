// Stand-in for the SIP engine (no network, no audio): keeps one account and one call in memory
// and tells the listeners on the main thread, as the engine would.
package org.welrivel.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

/**
 * An outgoing call alerts (180) after ALERT_DELAY_MS and is answered by the far end after
 * ANSWER_DELAY_MS. The far end is played through incomingCall and remoteHangUp, the network through
 * networkChanged. Tones sent on a call are written to the log (tag DTMF), as the far end would hear them.
 */
public class AbtoPhone {

    public static final long ALERT_DELAY_MS = 500, ANSWER_DELAY_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AbtoPhoneConfig config = new AbtoPhoneConfig();

    private OnRegistrationListener registrationListener;
    private OnCallConnectedListener callConnectedListener;
    private OnCallDisconnectedListener callDisconnectedListener;
    private OnCallHeldListener callHeldListener;
    private OnRemoteAlertingListener remoteAlertingListener;
    private OnToneReceivedListener toneReceivedListener;
    private OnIncomingCallListener incomingCallListener;
    private OnNetworkEventListener networkEventListener;

    private int nextCallId = 0;
    private int activeCallId = -1, beforeConfirmedCallId = -1, afterEndedCallId = -1;
    private String remoteContact;

    public static AbtoPhone init(Application application) {
        return new AbtoPhone();
    }

    public AbtoPhoneConfig getConfig() {
        return config;
    }

    public long getCurrentAccountId() {
        return config.getAccountId();
    }

    public void setRegistrationStateListener(OnRegistrationListener l) {
        registrationListener = l;
    }

    public void setCallConnectedListener(OnCallConnectedListener l) {
        callConnectedListener = l;
    }

    public void setCallDisconnectedListener(OnCallDisconnectedListener l) {
        callDisconnectedListener = l;
    }

    public void setOnCallHeldListener(OnCallHeldListener l) {
        callHeldListener = l;
    }

    public void setRemoteAlertingListener(OnRemoteAlertingListener l) {
        remoteAlertingListener = l;
    }

    public void setToneReceivedListener(OnToneReceivedListener l) {
        toneReceivedListener = l;
    }

    public void setIncomingCallListener(OnIncomingCallListener l) {
        incomingCallListener = l;
    }

    public void setNetworkEventListener(OnNetworkEventListener l) {
        networkEventListener = l;
    }

    /** Succeeds when the account has a number, a password and a domain. */
    public void register() {
        final long accId = config.getAccountId();
        final boolean ok = config.hasCredentials();
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.registered = ok;
                if (registrationListener == null) return;
                if (ok) {
                    registrationListener.onRegistered(accId);
                } else {
                    registrationListener.onRegistrationFailed(accId, 403, "Forbidden");
                }
            }
        });
    }

    public void unregister() throws RemoteException {
        final long accId = config.getAccountId();
        handler.post(new Runnable() {
            @Override
            public void run() {
                config.registered = false;
                if (registrationListener != null) registrationListener.onUnRegistered(accId);
            }
        });
    }

    public void startCall(String sipUri, final long accId) throws RemoteException {
        final int callId = newCall(sipUri);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callId == activeCallId && remoteAlertingListener != null) {
                    remoteAlertingListener.onRemoteAlerting(accId, 180);
                }
            }
        }, ALERT_DELAY_MS);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callId == activeCallId) connected();
            }
        }, ANSWER_DELAY_MS);
    }

    public void answerCall(int statusCode, boolean video) throws RemoteException {
        if (beforeConfirmedCallId == -1) return;
        beforeConfirmedCallId = -1;
        connected();
    }

    public void hangUp() throws RemoteException {
        if (activeCallId != -1) endCall(200);
    }

    public void rejectCall() throws RemoteException {
        if (beforeConfirmedCallId != -1) endCall(603);
    }

    /** Sends nothing when there is no call. */
    public void sendTone(int key) throws RemoteException {
        if (activeCallId != -1) Log.i("DTMF", "Call " + activeCallId + ": tone " + key);
    }

    /** There is no audio in this stand-in. */
    public void setSpeakerphoneOn(boolean on) throws RemoteException {
    }

    public void destroy() throws RemoteException {
        handler.removeCallbacksAndMessages(null);
        config.registered = false;
        activeCallId = beforeConfirmedCallId = -1;
    }

    public int getActiveCallId() {
        return activeCallId;
    }

    public int getAfterEndedCallId() {
        return afterEndedCallId;
    }

    public int getBeforeConfirmedCallId() {
        return beforeConfirmedCallId;
    }

    /**
     * The far end calls this phone from sipUri (e.g. "sip:0771234567@voip.example"). Returns the
     * call id, or -1 when the account is not registered and so cannot be reached.
     */
    public int incomingCall(String sipUri) {
        if (!config.isAccountRegistered(config.getAccountId())) return -1;
        final int callId = newCall(sipUri);
        final String contact = remoteContact;
        beforeConfirmedCallId = callId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (incomingCallListener != null) incomingCallListener.onIncomingCall(contact, callId);
            }
        });
        return callId;
    }

    /** The far end hangs up the current call, answered or not. */
    public void remoteHangUp() {
        if (activeCallId != -1) endCall(beforeConfirmedCallId != -1 ? 487 : 200);
    }

    /** The data connection comes (connected) or goes; connString names it, e.g. "WIFI". */
    public void networkChanged(final boolean connected, final String connString) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (networkEventListener != null) networkEventListener.onNetworkStateChanged(connected, connString);
            }
        });
    }

    private int newCall(String sipUri) {
        activeCallId = nextCallId++;
        beforeConfirmedCallId = -1;
        remoteContact = "<" + sipUri + ">";
        return activeCallId;
    }

    private void connected() {
        final String contact = remoteContact;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callConnectedListener != null) callConnectedListener.onCallConnected(contact);
            }
        });
    }

    private void endCall(final int statusCode) {
        final int callId = activeCallId;
        final String contact = remoteContact;
        activeCallId = beforeConfirmedCallId = -1;
        afterEndedCallId = callId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callDisconnectedListener != null) {
                    callDisconnectedListener.onCallDisconnected(contact, callId, statusCode);
                }
            }
        });
    }
}
