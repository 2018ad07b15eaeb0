package sc.afri.guroo.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's contacts provider holding two contacts, and a look at the rows a list shows. */
public class FakeContacts extends ContentProvider {

    private static final String[][] PEOPLE = {{"1", "Ann", "0771 234 567"}, {"2", "Bob", "0772000000"}};

    /** Puts the provider in place and grants the contacts permissions. */
    public static void install() {
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    // Per row, each id's text (or "+"/"-": shown or not); polled, as lists filter in background.
    public static void assertRows(RecyclerView list, String expected, int... ids) throws InterruptedException {
        String s = null;
        for (int tries = 0; tries < 200 && !expected.equals(s); tries++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            s = "";
            for (int i = 0; i < list.getChildCount(); i++) {
                for (int id : ids) {
                    View v = list.getChildAt(i).findViewById(id);
                    s += (v instanceof TextView ? ((TextView) v).getText()
                            : v.getVisibility() == View.VISIBLE ? "+" : "-") + " ";
                }
            }
        }
        assertEquals(expected, s);
    }

    @Override
    public boolean onCreate() { return true; }

    // Serves contacts, data/phones and phone_lookup/NUMBER.
    @Override
    public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        boolean lookup = uri.getPathSegments().get(0).equals("phone_lookup");
        for (String[] p : PEOPLE) {
            if (lookup && !p[2].replace(" ", "").equals(uri.getLastPathSegment())) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                String col = projection[i];
                row[i] = col.equals("display_name") ? p[1] : col.endsWith("_id") ? p[0] : p[2];
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) { return null; }

    @Override
    public Uri insert(Uri uri, ContentValues values) { return null; }

    @Override
    public int delete(Uri uri, String sel, String[] args) { return 0; }

    @Override
    public int update(Uri uri, ContentValues values, String sel, String[] args) { return 0; }
}
