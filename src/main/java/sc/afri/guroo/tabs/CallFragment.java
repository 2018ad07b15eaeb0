/*
 * Runs the dialer tab. It shows the SIP registration state, the balance, a filterable contact list
 * and a slide-in dial pad, and it places calls through the shared AbtoPhone. onCreateView wires
 * the views and makes this fragment the phone's registration listener. Each registration callback
 * then re-reads the account's registered flag to recolour the status dot. Dial pad, contact taps
 * and call buttons all pass numbers to call, which builds a sip: URI and opens CallScreen through
 * startAV. Balance and call log come from one static Realm that onCreateView opens, and onResume
 * re-reads the balance and rebuilds the contact adapter.
 */
package sc.afri.guroo.tabs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.PhoneNumber;
import com.github.tamir7.contacts.Query;

import im.dlg.dialer.Dialpad;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnRegistrationListener;

import sc.afri.guroo.App;
import sc.afri.guroo.CallScreen;
import sc.afri.guroo.Constants;
import sc.afri.guroo.Login;
import sc.afri.guroo.R;
import sc.afri.guroo.Util;
import sc.afri.guroo.models.Balance;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.tabs.call.ContactsAdapter;
import sc.afri.guroo.tabs.call.OnContactItemClickListener;

public class CallFragment extends Fragment implements OnRegistrationListener, OnContactItemClickListener, Dialpad.Callback {
    private AbtoPhone abtoPhone;

    private RecyclerView recyclerView;
    private ImageButton dot;

    /**
     * Expiry set for the current account. Zero selects the fixed fallback domain and makes
     * onBackPressed run onUnRegistered directly instead of asking the SDK to unregister.
     */
    private int accExpire;
    /**
     * Appended after '@' by call when a dialled number carries no domain of its own.
     */
    private String domain;
    /**
     * The last full SIP URI passed to startCall, forwarded to CallScreen as remote_contact.
     */
    private String remoteContact;

    /**
     * Created lazily by onBackPressed and then reused; the unregister and failure callbacks
     * dismiss it.
     */
    private ProgressDialog dialog;
    private TextView connected;

    private TextView balance;
    /**
     * Stays null until onResume finds both contact permissions granted, and onTextChanged filters
     * only once it is set.
     */
    private ContactsAdapter ca;

    private SharedPreferences sp;

    private FloatingActionButton keyup;
    private Dialpad dp;

    /**
     * Kept in step with dp's visibility by toggle.
     */
    private boolean isDialPadUp = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.call, null);
        abtoPhone = ((App) getActivity().getApplication()).getAbtoPhone();
        // Stored in a static field, so every instance shares it; onDestroyView closes it.
        realm = Realm.getDefaultInstance();
        sp = getActivity().getSharedPreferences("call263", Context.MODE_PRIVATE);
        abtoPhone.setRegistrationStateListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.log);
        balance = (TextView) v.findViewById(R.id.bal);
        dot = (ImageButton) v.findViewById(R.id.dot);
        connected = (TextView) v.findViewById(R.id.connected);


        dp = (Dialpad) v.findViewById(R.id.dp);
        keyup = (FloatingActionButton) v.findViewById(R.id.keyup);
        dp.setCallBack(this);
        // The raise-pad button starts hidden and half transparent; toggle shows it only after the
        // pad is hidden.
        keyup.hide();
        keyup.setAlpha(.5f);

        keyup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing true can only open the pad, so this button never hides it.
                toggle(true);
            }
        });
        // The SDK returns a long account id, but the config getters take an int.
        int accId = (int) abtoPhone.getCurrentAccountId();
        accExpire = abtoPhone.getConfig().getAccountExpire(accId);
        dp.getFabOk().setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#009900")));
        // An expiry of zero means the configured domain is not used, and the fixed fallback domain
        // applies instead.
        if (accExpire == 0) {
            domain = "voip.example";
        } else {
            domain = abtoPhone.getConfig().getAccountDomain(accId);
        }

        dp.performClick();
        // Paints the indicator before any callback arrives. If the account is not registered,
        // Login starts with the host activity's hasguroonumber extra, which defaults to false.
        connected(abtoPhone.getConfig().isAccountRegistered(abtoPhone.getCurrentAccountId()));
        if (!abtoPhone.getConfig().isAccountRegistered(abtoPhone.getCurrentAccountId())) {
            Intent i = new Intent(getActivity(), Login.class);
            i.putExtra("hasguroonumber", getActivity().getIntent().getBooleanExtra("hasguroonumber", false));
            startActivity(i);
        }
        return v;
    }

    /**
     * With shown true this only ever opens the pad; a visible pad is hidden only when shown is
     * false.
     */
    private void toggle(boolean shown) {
        // The slide animation runs before the visibility changes, and keyup always takes the
        // opposite state to the pad.
        if (dp.getVisibility() == View.GONE) {
            Util.SlideDown(dp, getContext());
            dp.setVisibility(View.VISIBLE);
            keyup.hide();
            isDialPadUp = true;
        } else if (!shown) {
            Util.SlideUp(dp, getContext());
            dp.setVisibility(View.GONE);
            keyup.show();
            isDialPadUp = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpRecyclerView();
        // The balance lives in the row whose id is 0.
        RealmResults<Balance> online
                = realm.where(Balance.class)
                .equalTo("id", 0).findAll();
        try {
            // get(0) throws when no balance row exists, and the catch then blanks the label. Only
            // the text before the first '#' is shown, so '5.00#x' displays as '5.00'.
            Balance one = online.get(0);
            balance.setText(one.getBalance().split("#")[0]);
            // Applies the same split each time the results change, so later balance writes update
            // the label.
            online.addChangeListener(new RealmChangeListener<RealmResults<Balance>>() {
                @Override
                public void onChange(RealmResults<Balance> element) {
                    Balance one = element.get(0);
                    balance.setText(one.getBalance().split("#")[0]);
                }
            });
        } catch (Exception e) {
            balance.setText("");
        }
        // Without both contact permissions no adapter is set, and ca stays as it was.
        if (hasPermission(Manifest.permission.WRITE_CONTACTS)
                && hasPermission(Manifest.permission.READ_CONTACTS)) {
            ca = new ContactsAdapter(getActivity(), getContactList(), this);
            recyclerView.setAdapter(ca);
        }

    }

    /**
     * Queries device contacts through the contacts library and keeps only those with a phone
     * number. It needs contact read permission, which onResume checks before calling it.
     */
    public List getContactList() {
        List<Contact> contacts;
        com.github.tamir7.contacts.Query q = Contacts.getQuery();
        q.hasPhoneNumber();
        contacts = q.find();
        return contacts;
    }

    @Override
    public void onRegistrationFailed(long accId, int statusCode, String statusText) {

        // dialog stays null unless onBackPressed has run, hence the check.
        if (dialog != null)
            dialog.dismiss();
        // The registered flag is re-read from the config rather than taken from the callback
        // arguments.
        connected(abtoPhone.getConfig().isAccountRegistered(abtoPhone.getCurrentAccountId()));
    }

    @Override
    public void onRegistered(long accId) {
        connected(abtoPhone.getConfig().isAccountRegistered(abtoPhone.getCurrentAccountId()));
    }

    private void connected(boolean b) {
        if (b) {
            dot.setColorFilter(Color.GREEN);
            connected.setText("connected");
        } else {
            dot.setColorFilter(Color.RED);
            connected.setText("disconnected");
        }
    }

    @Override
    public void onUnRegistered(long accId) {
        if (dialog != null)
            dialog.dismiss();
        // Re-attaches this fragment as listener. When a non-empty number is stored, it then
        // re-registers with that number and password, both trimmed.
        abtoPhone.setRegistrationStateListener(this);
        connected(abtoPhone.getConfig().isAccountRegistered(abtoPhone.getCurrentAccountId()));

        if (!sp.getString("guroonumber", "").isEmpty()) {
            Constants.registerAccount(sp.getString("guroonumber", "").trim(),
                    sp.getString("guroopassword", "").trim(),
                    abtoPhone,
                    getContext()
            );
        }

        Toast.makeText(getActivity(), "Phone unregistered.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Refreshes the indicator each time the menu is prepared.
        connected(abtoPhone.getConfig().isAccountRegistered(abtoPhone.getCurrentAccountId()));
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Fragment has no back-press callback, so the host activity must call this. With accExpire
     * zero it takes the unregistered path at once. Otherwise it shows a non-cancelable progress
     * dialog and asks the SDK to unregister, relying on onUnRegistered or onRegistrationFailed to
     * dismiss it, or dismisses it itself if the remote call throws.
     */
    public void onBackPressed() {
        if (accExpire == 0) {
            onUnRegistered(0);
        } else {
            try {
                if (dialog == null) {
                    dialog = new ProgressDialog(getActivity());
                    dialog.setCancelable(false);
                    dialog.setMessage("Unregistering...");
                }
                dialog.show();
                abtoPhone.unregister();
            } catch (RemoteException e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        }
    }


    /**
     * Passes the direction flag, the SDK's active call id and remoteContact to CallScreen.
     */
    private synchronized void startAV(boolean incoming) {
        Intent intent = new Intent(getActivity(), CallScreen.class);
        intent.putExtra("incoming", incoming);
        intent.putExtra(CallScreen.CALL_ID, abtoPhone.getActiveCallId());
        intent.putExtra("remote_contact", remoteContact);
        startActivity(intent);
    }


    private static Realm realm;

    /**
     * Runs on each onResume, giving the log list a vertical linear layout and a fixed size.
     */
    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RealmResults rm = realm.where(Call.class).findAllAsync();
        rm.sort("id", Sort.DESCENDING);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.callfragmenu,
                menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (R.id.clearlog):
                AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
                confirm.setMessage("Clear all logs?");
                confirm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Queries through the static realm. The delete happens inside
                        // executeTransaction because Realm rejects writes outside a write
                        // transaction.
                        final RealmResults<Call> results = realm.where(Call.class).findAll();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                results.deleteAllFromRealm();
                            }
                        });
                        Toast.makeText(getActivity(), "Log cleared", Toast.LENGTH_SHORT).show();
                    }
                });
                confirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                confirm.show();
                // Returning true marks the clear-log item as handled.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onContactClick(Contact item) {
        toggle(true);
        // Only the contact's first number is used, and toggle(true) opens the pad if it was
        // closed.
        String number = item.getPhoneNumbers().get(0).getNumber();
        dp.setNumber(number);
    }

    @Override
    public void onCallClicked(Contact contact) {
        try {
            // Any exception, such as a contact without numbers, is dropped and no call is placed.
            call(contact.getPhoneNumbers().get(0).getNumber());
        } catch (Exception e) {

        }

    }


    private boolean hasPermission(String permission) {
        // Before Android 6.0 permissions are granted at install, so they count as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    private boolean hasRuntimePermissions() {
        // True from API 23 upward, where permissions are requested at runtime.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @Override
    public void ok(String formatted, String raw) {
        // The pad is cleared first; if the formatted text was empty, call refills it with the
        // stored last contact.
        dp.clear();
        call(formatted);
    }

    @Override
    public void keyPress(String key) {
        try {
            // A key that doesn't parse as an int throws, is logged and sends no tone.
            int whichkey = Integer.parseInt(key);
            abtoPhone.sendTone(whichkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void kbDown() {
        // Passing false hides a visible pad.
        toggle(false);
    }

    @Override
    public void onTextChanged(String text) {
        if (ca != null) {
            ca.filter(text);
        }
    }


    void call(String num) {
        // Empty input after stripping spaces recalls the stored last contact into the pad instead
        // of dialling.
        String sipNumber = num.trim().replace(" ", "");
        if (TextUtils.isEmpty(sipNumber)) {
            dp.setNumber(sp.getString("lastcontact", ""));
        } else if (TextUtils.isEmpty(domain) && !sipNumber.contains("@")) {
            Toast.makeText(getActivity(), "Specify remote side address as 'number@domain:port'", Toast.LENGTH_SHORT).show();
        } else {
            // The contains checks look anywhere in the string, so a 'sip:' or '@' already present
            // is kept. For example, ' 0771 234 ' becomes 'sip:0771234@' followed by domain.
            if (!sipNumber.contains("sip:")) sipNumber = "sip:" + sipNumber;
            if (!sipNumber.contains("@")) sipNumber = sipNumber + "@" + domain;

            try {
                abtoPhone.startCall(sipNumber, abtoPhone.getCurrentAccountId());
                // remoteContact is set only after startCall returns, and a RemoteException skips
                // both it and CallScreen.
                remoteContact = sipNumber;
                startAV(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
