/*
 * Runs the sign-in screen for the phone account. The form fills from the stored number and
 * password, and a button tap or a stored loggedin flag passes them to Constants.registerAccount.
 * This activity is abtoPhone's registration listener: onRegistered marks the user online in Realm,
 * starts IncomingCallService, sets loggedin and closes, while onRegistrationFailed only restores
 * the form. onPause and onResume keep the typed credentials in the "call263" preferences, and the
 * first launch seeds a placeholder Balance record.
 */
package sc.afri.guroo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import io.realm.Realm;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.welrivel.sdk.OnRegistrationListener;

import sc.afri.guroo.call263.verify.VerifyMainActivity;
import sc.afri.guroo.models.Balance;
import sc.afri.guroo.models.Online;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Logs in by passing the stored or typed number and password to Constants.registerAccount. It then waits
 * for AbtoPhone's registration callbacks to finish or re-enable the form.
 */
public class Login extends AppCompatActivity implements OnRegistrationListener {

    private EditText userEdit;
    private EditText passEdit;
    private SharedPreferences sp;
    /**
     * One editor kept for the activity's lifetime and reused by onPause.
     */
    private SharedPreferences.Editor editor;
    private AbtoPhone abtoPhone;
    Button regButton;

    /**
     * Opened in onCreate and closed in onDestroy. It holds the Balance and Online records.
     */
    private Realm realm;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    AVLoadingIndicatorView loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sp = getSharedPreferences("call263", MODE_PRIVATE);

        editor = sp.edit();


        abtoPhone = ((AbtoApplication) getApplication()).getAbtoPhone();
        // Registration results for abtoPhone are delivered to this activity until onRegistered
        // or goBack clears the listener.
        abtoPhone.setRegistrationStateListener(this);

        realm = Realm.getDefaultInstance();
        loading = (AVLoadingIndicatorView) findViewById(R.id.loading);
        regButton = (Button) findViewById(R.id.b_sign_in);

        userEdit = (EditText) findViewById(R.id.username);
        passEdit = (EditText)findViewById(R.id.password);
        userEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                    // Rewrites three number forms to a +263 prefix: "00263X" becomes "+263X",
                    // "08644X" becomes "+2638644X" and "8644X" becomes "+2638644X". setText fires
                    // this watcher again, but the new text starts with "+", so no branch matches
                    // and the recursion stops; the cursor is moved to the end after each rewrite.
                    String txt = editable.toString();

                String prefix = "+263";
                if (txt.startsWith("00263")) {
                    userEdit.setText(prefix + txt.substring(5));
                    userEdit.setSelection(userEdit.getText().length());
                } else if (txt.startsWith("08644")) {
                    userEdit.setText(prefix + txt.substring(1));
                    userEdit.setSelection(userEdit.getText().length());
                } else if (txt.startsWith("8644")) {
                    userEdit.setText(prefix + txt);
                    userEdit.setSelection(userEdit.getText().length());

                }
            }
        });

        // Setting the saved number also runs it through the watcher above.
        userEdit.setText(sp.getString("guroonumber", ""));
        passEdit.setText(sp.getString("guroopassword", ""));


        passEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        passEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());


        Constants.getToken(this, sp);

        //if we want to re-enter our guroo credentials
        if(getIntent().getBooleanExtra("hasguroonumber", false)){
            userEdit.setEnabled(true);
            passEdit.setEnabled(true);
        }

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both fields must be non-empty. Spaces inside the number are removed and both
                // values trimmed before they reach registerAccount.
                if (userEdit.getText().length() <= 0) {
                    showToast("username (phone) should not be empty");
                } else if (passEdit.getText().length() <= 0) {
                    showToast("password should not be empty");
                } else {
                    Constants.registerAccount(userEdit.getText().toString().replace(" ", "").trim(), passEdit.getText().toString().trim(), abtoPhone, Login.this);

                    // The form stays locked until a registration callback fires.
                    loading.setVisibility(View.VISIBLE);
                    regButton.setEnabled(false);
                }

            }
        });

        // Once onRegistered has stored loggedin, later launches register with the saved values
        // straight away.
        if (sp.getBoolean("loggedin", false)) {
            Constants.registerAccount(sp.getString("guroonumber", "").replace(" ", "").trim(), sp.getString("guroopassword", "").trim(), abtoPhone, this);
            loading.setVisibility(View.VISIBLE);
            regButton.setEnabled(false);
        }


        // FirstLaunchRealm defaults to true, so this block runs once, and the flag is cleared even
        // when the Realm write throws.
        if (sp.getBoolean("FirstLaunchRealm", true)) {


            Balance bal = new Balance();
            bal.setBalance("Please refresh");
            bal.setLastUpdated(" ");

            // The upsert runs inside a Realm transaction, and any exception from it is ignored.
            try {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(bal);
                realm.commitTransaction();
            } catch (Exception e) {
            }


            SharedPreferences.Editor et = sp.edit();
            et.putBoolean("FirstLaunchRealm", false);
            et.commit();


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the getDefaultInstance call in onCreate.
        realm.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads what onPause saved, so leaving the screen and coming back keeps the typed
        // credentials.
        userEdit.setText(sp.getString("guroonumber", ""));
        passEdit.setText(sp.getString("guroopassword", ""));


    }

    @Override
    protected void onPause() {
        super.onPause();
        editor.putString("guroonumber", userEdit.getText().toString());
        editor.putString("guroopassword", passEdit.getText().toString());
        editor.commit();
    }

    /**
     * Back is ignored, so leaving this screen goes through goBack.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reopens verification and clears finishedkyc so the sign-up flow counts as not done.
     */
    public void goBack(View v){
        startActivity(new Intent(Login.this, VerifyMainActivity.class));

        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("finishedkyc", false);
        et.commit();
        // Registration results no longer reach this closed screen.
        abtoPhone.setRegistrationStateListener(null);

        finish();
    }

    public void enableETs(View v){
        userEdit.setEnabled(true);
        passEdit.setEnabled(true);
    }

    void showToast(String txt) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
    }


    //OnRegistrationListener
    @Override
    public void onUnRegistered(long accId) {

    }

    @Override
    public void onRegistered(long accId) {
        // Detaches first, so later registration events no longer reach this finishing activity.
        abtoPhone.setRegistrationStateListener(null);

        // Upserts an Online record stamped with the current time in milliseconds.
        Online online = new Online();
        online.setOnline(true);
        online.setUpDatedTime(System.currentTimeMillis());

        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(online);
            realm.commitTransaction();
        } catch (Exception e) {
        }

        startService(new Intent(this, IncomingCallService.class));
        finish();

        SharedPreferences.Editor et = sp.edit();
        et.putBoolean("loggedin", true);
        et.commit();

    }

    @Override
    public void onRegistrationFailed(long accId, int statusCode, String statusText) {

        // statusCode and statusText are not shown. The form is unlocked so the user can try again.
        Toast.makeText(this, "Registration failed", Toast.LENGTH_SHORT).show();
        loading.setVisibility(View.INVISIBLE);
        regButton.setEnabled(true);

    }


    /**
     * Returns true on API 22 and below, where permissions are granted at install. On API 23 and up
     * it asks checkSelfPermission.
     */
    private boolean hasPermission(String p) {
        if (!hasRuntimePermissions()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED);
        }


        return true;
    }

    private boolean hasRuntimePermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
