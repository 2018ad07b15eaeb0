/*
 * Shows the stored call log as a list and lets the user filter it by call type, delete entries,
 * save a number to contacts, clear the whole log and call a number back over SIP. onCreateView
 * opens the shared Realm, reads the phone and account settings and wires the spinner, whose
 * position picks the query in populateList; onResume then installs the layout manager and
 * refreshes the list. Queries and deletes go through the static Realm, which onDestroyView closes.
 * Row actions arrive through the OnLogItemClickListener methods, and calling back builds a SIP
 * address from the number and the account domain, starts the call and opens CallScreen.
 */
package sc.afri.guroo.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import org.welrivel.sdk.AbtoPhone;

import sc.afri.guroo.App;
import sc.afri.guroo.CallScreen;
import sc.afri.guroo.R;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.tabs.call.calllog.OnLogItemClickListener;
import sc.afri.guroo.tabs.call.recyclerview.MyRecyclerViewAdapter;

public class LogFragment extends Fragment implements OnLogItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Replaced with a new adapter each time the list is rebuilt, so it always wraps the latest
     * query.
     */
    private MyRecyclerViewAdapter ad;
    /**
     * Static so that the static addToLog can reach it. It is opened in onCreateView and closed in
     * onDestroyView, so addToLog only works between those two calls.
     */
    private static Realm realm;
    private AppCompatSpinner logtypes;
    private TextView emptyview;

    /**
     * Spinner labels whose position selects a case in populateList: 1 queries Type 1, 2 queries
     * Type 0, 3 queries Type 2, and 0 takes every record.
     */
    private String[] logtypeoptions = {"All calls", "Missed calls", "Received calls", "Dialled calls"};
    private AbtoPhone abtoPhone;
    /**
     * Read once in onCreateView and used only to choose how domain is set.
     */
    private int accExpire;
    /**
     * Appended by call to any number that has no '@'; empty domain plus a bare number makes call
     * show a hint instead of dialling.
     */
    private String domain;
    /**
     * Set by call just before startAV, which passes it to CallScreen as "remote_contact".
     */
    private String remoteContact;
    private SharedPreferences sp;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_log, null);
        // The phone object comes from the App application instance, so the fragment must be
        // attached to an activity here.
        abtoPhone = ((App) getActivity().getApplication()).getAbtoPhone();
        realm = Realm.getDefaultInstance();
        sp = getActivity().getSharedPreferences("call263", Context.MODE_PRIVATE);
        recyclerView = (RecyclerView) v.findViewById(R.id.log);
        logtypes = (AppCompatSpinner) v.findViewById(R.id.why);
        emptyview = (TextView) v.findViewById(R.id.empty);
        ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.oneitem, logtypeoptions);
        logtypes.setAdapter(aa);
        logtypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                populateList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The current account id is narrowed to int for the config lookups below.
        int accId = (int) abtoPhone.getCurrentAccountId();
        accExpire = abtoPhone.getConfig().getAccountExpire(accId);
        // fall back to a fixed domain when the account has no registration expiry
        if (accExpire == 0) {
            domain = "voip.example";
        } else {
            domain = abtoPhone.getConfig().getAccountDomain(accId);
        }


        return v;
    }


    /**
     * Each case runs one query, orders it by id from highest to lowest, wraps it in a new adapter
     * and shows the empty view only when nothing matched; ids 3, 7, 5 appear as 7, 5, 3. A
     * position outside 0..3 leaves the current adapter in place.
     */
    private void populateList(int position) {

        switch (position) {
            case 0: {
                // A synchronous query, as in the other cases, so its size is known when checked
                // below.
                RealmResults rm = realm.where(Call.class).findAll();
                // sort returns new results rather than reordering rm, so the reassignment is what
                // applies the order.
                rm = rm.sort("id", Sort.DESCENDING);
                ad = new MyRecyclerViewAdapter(this, rm, this);
                emptyview.setVisibility(rm.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setAdapter(ad);
                recyclerView.setHasFixedSize(true);
                break;
            }
            case 1: {
                RealmResults rm = realm.where(Call.class).equalTo("Type", 1).findAll();
                rm = rm.sort("id", Sort.DESCENDING);
                ad = new MyRecyclerViewAdapter(this, rm, this);
                emptyview.setVisibility(rm.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setAdapter(ad);
                recyclerView.setHasFixedSize(true);
                break;
            }
            case 2: {
                RealmResults rm = realm.where(Call.class).equalTo("Type", 0).findAll();
                rm = rm.sort("id", Sort.DESCENDING);
                ad = new MyRecyclerViewAdapter(this, rm, this);
                emptyview.setVisibility(rm.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setAdapter(ad);
                recyclerView.setHasFixedSize(true);
                break;
            }
            case 3: {
                RealmResults<Call> rm = realm.where(Call.class).equalTo("Type", 2).findAll();
                rm = rm.sort("id", Sort.DESCENDING);
                ad = new MyRecyclerViewAdapter(this, rm, this);
                emptyview.setVisibility(rm.size() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setAdapter(ad);
                recyclerView.setHasFixedSize(true);
                break;
            }
            default:
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebuilds the list for the type the spinner shows. populateList never sets
        // a layout manager and relies on the one set here.
        setUpRecyclerView();
        // getSelectedItemPosition gives -1 when nothing is selected, which falls to the default
        // case and keeps the unfiltered list from setUpRecyclerView.
        populateList(logtypes.getSelectedItemPosition());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with getDefaultInstance in onCreateView, so a recreated view opens a fresh
        // instance.
        realm.close();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Installs the linear layout manager and shows every call, highest id first; onResume then
     * lets populateList swap in the selected filter.
     */
    private void setUpRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RealmResults rm = realm.where(Call.class).findAll();
        rm = rm.sort("id", Sort.DESCENDING);
        ad = new MyRecyclerViewAdapter(this, rm, this);
        emptyview.setVisibility(rm.size() > 0 ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(ad);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void onLogClick(Call item) {

    }

    /**
     * Removes, in a background transaction, every record whose Time equals this item's, so entries
     * sharing a time go together. The time is copied to a String first so the transaction body
     * never reads item on the other thread.
     */
    public void deleteItem(final Call item) {
        final String time = item.getTime() + "";
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // This realm is the background instance handed to the transaction, not the static
                // field it shadows.
                realm.where(Call.class).equalTo("Time", time).findAll().deleteAllFromRealm();
            }
        });
    }

    /**
     * Copies each field of c into a newly created managed Call inside an asynchronous transaction,
     * so c itself does not need to belong to any Realm.
     */
    static void addToLog(final Call c) {
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Call call = realm.createObject(Call.class);
                call.setDate(c.getDate());
                call.setDuration(c.getDuration());
                call.setNumber(c.getNumber());
                call.setTime(c.getTime());
                call.setName(c.getName());
                call.setType(c.getType());
                call.setId(c.getId());
            }
        });

    }

    @Override
    public void onDelete(int position, Call item) {
        deleteItem(item);
    }

    @Override
    public void onAddToContacts(int position, Call item) {
        // Opens the system insert-contact screen with the phone field filled in; saving is done
        // there by the user.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, item.getNumber());
        getActivity().startActivity(intent);

    }

    @Override
    public void onCall(int position, Call item) {
        call(item.getNumber());
    }

    @Override
    public void onMore(int position, Call item) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.callfragmenu, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Asks first; on Ok every Call record is deleted synchronously on the UI thread, and
            // Cancel only closes the dialog.
            case R.id.clearlog: {
                AlertDialog.Builder confirm = new AlertDialog.Builder(getActivity());
                confirm.setMessage("Clear all logs?");
                confirm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Queried outside the transaction, while deleteAllFromRealm must run
                        // inside one to be allowed.
                        final RealmResults<Call> results = realm.where(Call.class).findAll();
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                results.deleteAllFromRealm();
                            }
                        });
                        // Shown after executeTransaction returns, which for the synchronous form
                        // means the deletes are committed.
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
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    void call(String num) {

        String sipNumber = num.trim().replace(" ", "");

        if (!TextUtils.isEmpty(sipNumber)) {
            if (!TextUtils.isEmpty(domain) || sipNumber.contains("@")) //allow empty domain to test call to remote side 'number@domain:port'
            {
                // contains matches "sip:" anywhere in the string, not only as a prefix.
                if (!sipNumber.contains("sip:"))
                    sipNumber = "sip:" + sipNumber;
                if (!sipNumber.contains("@"))
                    sipNumber += "@" + domain;

                //make call to party
                try {
                    // If startCall throws, the trace is printed and neither remoteContact nor the
                    // call screen is touched.
                    abtoPhone.startCall(sipNumber, abtoPhone.getCurrentAccountId());

                    remoteContact = sipNumber;
                    startAV(false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else
                Toast.makeText(getActivity(), "Specify remote side address as 'number@domain:port'", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens CallScreen for the call just started; the call id is read from the phone at this
     * moment, after startCall.
     */
    private synchronized void startAV(boolean incoming) {
        Intent intent = new Intent(getActivity(), CallScreen.class);
        intent.putExtra("incoming", incoming);
        intent.putExtra(CallScreen.CALL_ID, abtoPhone.getActiveCallId());
        intent.putExtra("remote_contact", remoteContact);
        startActivity(intent);
    }


}
