/*
 * Supplies the three main tabs to a pager: the call log, the call screen and settings, titled from
 * one array whose length sets the tab count. The call tab reuses one CallFragment created with the
 * adapter, while the log and settings tabs get a new fragment on each getItem request.
 */
package sc.afri.guroo.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SimpleTabAdapter extends FragmentPagerAdapter {

    public CallFragment callf = new CallFragment();

    private String[] tabtitle = {"Call Log", "Call", "Settings"};

    @Override
    public Fragment getItem(int pos) {

        // Any position past 1 yields settings, though getCount limits positions to 0..2.
        return pos == 0 ? new LogFragment() : pos == 1 ? callf : new SettingsFragment();
    }

    @Override
    public int getCount() {
        return tabtitle.length;
    }

    public SimpleTabAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabtitle[position];
    }


}
