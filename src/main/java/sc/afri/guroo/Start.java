package sc.afri.guroo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import sc.afri.guroo.call263.verify.VerifyMainActivity;

/**
 * Launcher: opens MainActivity once the details step is done ("finishedkyc", set by KYCInfo and
 * cleared by Login.goBack), the phone verification otherwise, then closes.
 */
public class Start extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("call263", Context.MODE_PRIVATE);

        if (sp.getBoolean("finishedkyc", false)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, VerifyMainActivity.class));
        }
        finish();
    }
}
