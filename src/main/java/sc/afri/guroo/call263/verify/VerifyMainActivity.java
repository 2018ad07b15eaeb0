/*
 * The send button looks up the typed ISO code in the countries resource, remembers that country
 * and the typed number, and asks the verify client to send a code to the full international
 * number. The verify button checks the typed code and the cancel button cancels. The client
 * reports back through the BaseClientListener and CommandListener callbacks, and all of them only
 * toast except onVerified. onVerified saves the number and country remembered by the last send
 * into the "call263" preferences, so a send must come before it.
 */
package sc.afri.guroo.call263.verify;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.callavel.countrypicker.CUtil;
import com.callavel.countrypicker.Country;
import com.obrenor.sdk.verify.client.VerifyClient;
import com.obrenor.sdk.verify.core.event.BaseClientListener;
import com.obrenor.sdk.verify.event.Command;
import com.obrenor.sdk.verify.event.CommandListener;
import com.obrenor.sdk.verify.event.VerifyError;

import java.io.IOException;
import java.util.Locale;

import sc.afri.guroo.App;
import sc.afri.guroo.KYCInfo;
import sc.afri.guroo.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Verifies the user's phone number with a code sent to it, stores the number and its country and
 * opens KYCInfo.
 */
public class VerifyMainActivity extends AppCompatActivity implements BaseClientListener, CommandListener {

    private EditText countryIso, phoneNumber, code;
    private VerifyClient verifyClient;
    // The country and number the code was sent for.
    private Country country;
    private String phone;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_main);

        countryIso = (EditText) findViewById(R.id.countryiso);
        phoneNumber = (EditText) findViewById(R.id.phonenumber);
        code = (EditText) findViewById(R.id.code);
        countryIso.setText(Locale.getDefault().getCountry());

        // The application may have no client; each button then stops at noClient, which shows a
        // toast.
        verifyClient = ((App) getApplication()).getVerifyClient();
        if (verifyClient != null) {
            verifyClient.setListener(this);
        }

        findViewById(R.id.sendcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noClient()) {
                    return;
                }
                // Upper-cased with Locale.US so the device language cannot change the letters of
                // the code, as a Turkish dotless i would.
                String iso = countryIso.getText().toString().trim().toUpperCase(Locale.US);
                Country c;
                try {
                    c = CUtil.loadOne(iso, VerifyMainActivity.this);
                } catch (IOException e) {
                    toast(e.getMessage());
                    return;
                }
                // A null here means the code matched no country in the resource.
                if (c == null) {
                    toast("Unknown country code: " + iso);
                    return;
                }
                country = c;
                phone = phoneNumber.getText().toString().trim();
                // The leading zero of a national number is dropped before the dial code is added:
                // "+263" and "0771234567" give "+263771234567". A number without a leading zero is
                // appended as typed.
                verifyClient.sendCode(c.phonecode + (phone.startsWith("0") ? phone.substring(1) : phone));
            }
        });

        findViewById(R.id.verifycode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!noClient()) {
                    verifyClient.checkCode(code.getText().toString().trim());
                }
            }
        });

        findViewById(R.id.cancelverify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!noClient()) {
                    verifyClient.command(Command.CANCEL, VerifyMainActivity.this);
                }
            }
        });
    }

    private boolean noClient() {
        if (verifyClient == null) {
            toast("Phone verification is not available");
        }
        return verifyClient == null;
    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    //BaseClientListener
    @Override
    public void onCodeSent(String number) {
        toast("Code sent to " + number);
    }

    @Override
    public void onVerified(String number) {
        SharedPreferences.Editor et = getSharedPreferences("call263", MODE_PRIVATE).edit();
        // The number stored is the trimmed one as typed, with any leading zero, not the number
        // this callback reports.
        et.putString("phone", phone);
        et.putString("phonecode", country.phonecode);
        et.putString("country", country.name);
        et.commit();

        // finish takes this screen off the back stack, so back from KYCInfo does not return here.
        startActivity(new Intent(this, KYCInfo.class));
        finish();
    }

    @Override
    public void onError(VerifyError error, String errorMessage) {
        toast(errorMessage);
    }

    //CommandListener
    @Override
    public void onSuccess(Command command) {
        toast("Verification cancelled");
    }

    /**
     * Same name as the verification onError but told apart by its Command parameter; it reports a
     * failed command, and the only command sent here is cancel.
     */
    @Override
    public void onError(Command command, VerifyError error, String errorMessage) {
        toast(errorMessage);
    }

    @Override
    public void onException(IOException exception) {
        toast(exception.getMessage());
    }
}
