/*
 * Robolectric tests for the call log tab and for the Realm transactions that store and delete
 * calls. Calls are written with CopyCallTransaction, and then the LogFragment's list is read
 * through its adapter. Because some writes land in the background, ids() polls until the shown ids
 * match. The tests cover sort order, row text and buttons, type filters, deleting a row, clearing
 * the log, and the two transactions.
 */
package sc.afri.guroo.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmResults;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sc.afri.guroo.MainActivity;
import sc.afri.guroo.R;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.tabs.call.recyclerview.MyRecyclerViewAdapter;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {

    private final Realm realm = Realm.getDefaultInstance();

    /**
     * The id picks the number ("0771" + id) and the name. A duration of 65000 ms is shown as
     * "1:05".
     */
    private static Call call(int id, int type, String time) {
        Call c = new Call();
        c.setId(id);
        c.setType(type);
        c.setTime(time);
        c.setDate(time);
        c.setNumber("0771" + id);
        c.setName("Name" + id);
        c.setDuration("65000");
        return c;
    }

    // Ids of the rows the list shows, in order; waits for a background write to reach the list.
    private static String ids(RecyclerView list, String expected) throws InterruptedException {
        String shown = "";
        // Up to 500 rounds of 10 ms (about 5 s). If the ids never match, it returns the last ids
        // shown, so assertEquals reports them.
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            MyRecyclerViewAdapter ad = (MyRecyclerViewAdapter) list.getAdapter();
            shown = "";
            for (int i = 0; i < ad.getItemCount(); i++) {
                shown += ad.getData().get(i).getId();
            }
            if (shown.equals(expected)) {
                break;
            }
            Thread.sleep(10);
        }
        return shown;
    }

    @Test
    public void logTabShowsNewestFirstFiltersDeletesAndClears() throws Exception {
        // Times end in the id, so a higher id is newer and the list reads "43210". Ids 0 and 3
        // have type 0, id 2 has type 1, and ids 1 and 4 have type 2.
        int[] types = {0, 2, 1, 0, 2};
        for (int id = 0; id < types.length; id++) {
            realm.executeTransaction(new CopyCallTransaction(call(id, types[id], "150000000000" + id)));
        }
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        LogFragment log = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof LogFragment) {
                log = (LogFragment) f;
            }
        }
        View v = log.getView();
        RecyclerView list = (RecyclerView) v.findViewById(R.id.log);
        AppCompatSpinner why = (AppCompatSpinner) v.findViewById(R.id.why);
        View empty = v.findViewById(R.id.empty);
        assertEquals("43210", ids(list, "43210"));
        assertEquals(View.GONE, empty.getVisibility());

        // Row 0 (id 4, dialled): number as name, duration m:ss; its buttons add and call back.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("07714", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("1:05", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // Position 2 holds id 2, whose type 1 shows "Missed" in place of a duration.
        assertEquals("Missed", ((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.duration)).getText().toString());
        // Drops earlier starts so the next intent read comes from the save button.
        shadowOf(a).clearNextStartedActivities();
        row.findViewById(R.id.save).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("07714", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        row.findViewById(R.id.call).performClick();
        assertEquals("sip:07714@voip.example", shadowOf(a).getNextStartedActivity().getStringExtra("remote_contact"));

        // Spinner positions 1, 2 and 3 keep types 1, 0 and 2. Looping pos from 1 to 4 with pos % 4
        // ends on position 0, so the full list is back before the delete.
        String[] byType = {"43210", "2", "30", "41"};
        for (int pos = 1; pos <= 4; pos++) {
            why.setSelection(pos % 4);
            assertEquals(byType[pos % 4], ids(list, byType[pos % 4]));
        }

        // Position 1 is id 3, so deleting it leaves "4210".
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        assertEquals("4210", ids(list, "4210"));

        shadowOf(a).clickMenuItem(R.id.clearlog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("", ids(list, ""));
        // Filtering the now-empty log shows the empty view.
        why.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, realm.where(Call.class).findAll().size());
    }

    @Test
    public void copyCallTransactionStoresEveryField() {
        // Writes one call and reads every field back in a single string, so any field that was not
        // copied shows up.
        realm.executeTransaction(new CopyCallTransaction(call(7, 1, "1500000000007")));
        Call c = realm.where(Call.class).findAll().get(0);
        assertEquals("7 1 1500000000007 1500000000007 07717 Name7 65000", c.getId() + " " + c.getType() + " "
                + c.getTime() + " " + c.getDate() + " " + c.getNumber() + " " + c.getName() + " " + c.getDuration());
    }

    @Test
    public void deleteByTimeTransactionRemovesEveryCallWithThatTimeOnly() {
        // Ids 0 and 2 share time "100" but have different types. Deleting by "100" removes both
        // and leaves only the call at "200".
        realm.executeTransaction(new CopyCallTransaction(call(0, 0, "100")));
        realm.executeTransaction(new CopyCallTransaction(call(1, 0, "200")));
        realm.executeTransaction(new CopyCallTransaction(call(2, 2, "100")));
        realm.executeTransaction(new DeleteByTimeTransaction(null, "100"));
        RealmResults<Call> left = realm.where(Call.class).findAll();
        assertEquals(1, left.size());
        assertEquals("200", left.get(0).getTime());
    }
}
