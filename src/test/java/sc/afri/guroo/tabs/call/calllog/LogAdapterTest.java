package sc.afri.guroo.tabs.call.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sc.afri.guroo.R;
import sc.afri.guroo.models.Call;
import sc.afri.guroo.tabs.FakeContacts;

@RunWith(RobolectricTestRunner.class)
public class LogAdapterTest {

    private static Call call(String number, int type, String duration) {
        Call c = new Call();
        c.setNumber(number);
        c.setType(type);
        c.setDuration(duration);
        c.setTime("" + System.currentTimeMillis());
        return c;
    }

    // Name, duration and whether "add to contacts" shows.
    private static void rows(RecyclerView list, String expected) throws InterruptedException {
        FakeContacts.assertRows(list, expected, R.id.name, R.id.duration, R.id.save);
    }

    @Test
    public void rowsFilterAndRemoveFromTheShownListOnly() throws Exception {
        FakeContacts.install();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Call> calls = new ArrayList<>();
        calls.add(call("0771234567", 1, "0"));
        calls.add(call("0779999999", 0, "65432"));
        final int[] deleted = {-1};
        LogAdapter ad = new LogAdapter(a, calls, new OnLogItemClickListener() {
            @Override
            public void onLogClick(Call item) { }

            @Override
            public void onDelete(int pos, Call item) { deleted[0] = pos; }

            @Override
            public void onAddToContacts(int pos, Call item) { }

            @Override
            public void onCall(int pos, Call item) { }

            @Override
            public void onMore(int pos, Call item) { }
        });
        RecyclerView list = new RecyclerView(a);
        list.setLayoutManager(new LinearLayoutManager(a));
        list.setAdapter(ad);
        a.setContentView(list);
        String both = "Ann Missed - 0779999999 1:05 + ";
        rows(list, both);

        ad.filter("0779");
        // The shown rows change only with the refresh on the UI thread.
        Thread.sleep(200);
        assertEquals(2, ad.getItemCount());
        rows(list, "0779999999 1:05 + ");
        assertFalse(ad.removeItem(1));
        assertTrue(ad.removeItem(0));
        rows(list, "");
        assertEquals(2, calls.size());
        ad.filter("");
        rows(list, both);

        // After a removal above it, a row's action reports its present position.
        assertTrue(ad.removeItem(0));
        rows(list, "0779999999 1:05 + ");
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        assertEquals(0, deleted[0]);
    }
}
