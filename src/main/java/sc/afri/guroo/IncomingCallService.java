/*
 * Turns the phone's incoming-call callback into a CallScreen launch. onCreate makes this service
 * the AbtoPhone's incoming listener and onDestroy removes it, so calls open the screen only while
 * the service is alive.
 */
package sc.afri.guroo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnIncomingCallListener;

/**
 * Started by Login once registered: listens for incoming calls on the app's AbtoPhone and opens
 * CallScreen for each as incoming.
 */
public class IncomingCallService extends Service implements OnIncomingCallListener {

    private AbtoPhone abtoPhone;

    @Override
    public void onCreate() {
        super.onCreate();
        abtoPhone = ((AbtoApplication) getApplication()).getAbtoPhone();
        abtoPhone.setIncomingCallListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system restarts the service after killing it; the intent is not read, so
        // a null one on restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first so the phone stops calling into a destroyed service.
        abtoPhone.setIncomingCallListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onIncomingCall(String remoteContact, int callId) {
        Intent intent = new Intent(this, CallScreen.class);
        // Needed because the activity is started from a service, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("incoming", true);
        intent.putExtra(CallScreen.CALL_ID, callId);
        intent.putExtra("remote_contact", remoteContact);
        startActivity(intent);
    }
}
