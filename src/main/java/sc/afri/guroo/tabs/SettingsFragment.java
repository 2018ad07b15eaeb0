package sc.afri.guroo.tabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import sc.afri.guroo.Login;
import sc.afri.guroo.R;

/**
 * Settings tab: shows the stored account number and opens Login to enter another account.
 */
public class SettingsFragment extends Fragment {

    private TextView account;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings, null);
        account = (TextView) v.findViewById(R.id.account);
        v.findViewById(R.id.changeaccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Login.class);
                // Login enables its fields for this flag, so new credentials can be typed.
                i.putExtra("hasguroonumber", true);
                startActivity(i);
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a number changed in Login shows when coming back.
        account.setText(getActivity().getSharedPreferences("call263", Context.MODE_PRIVATE).getString("guroonumber", ""));
    }
}
