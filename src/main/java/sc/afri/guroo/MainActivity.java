/*
 * Puts the three tab fragments in a ViewPager tied to a TabLayout, and passes the back key to the
 * call fragment that the adapter holds.
 */
package sc.afri.guroo;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import sc.afri.guroo.tabs.SimpleTabAdapter;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Main screen: the Call Log, Call and Settings tabs of SimpleTabAdapter. Back goes to the Call
 * tab's fragment, which unregisters the phone.
 */
public class MainActivity extends AppCompatActivity {

    private SimpleTabAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped with Calligraphy so views inflated here get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Kept in a field because onBackPressed reaches the call fragment through it.
        adapter = new SimpleTabAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this activity by itself; the fragment decides
        // what happens.
        adapter.callf.onBackPressed();
    }
}
