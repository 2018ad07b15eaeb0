/*
 * Runs the sign-up screen. onCreate wires the form, fills and locks the phone field from the
 * stored number and dialing code, and creates a date picker. Submit runs the field checks in
 * order, and once every check passes sendInfo posts the form through the shared Volley queue; the
 * spinner shows and the button stays off meanwhile. A response with ResultCode 000 saves the
 * issued number and password, passes them to Constants.registerAccount and moves to MainActivity.
 * Other outcomes only restore the form, except a 400 with a body, which shows the server's
 * Message. The "call263" preference file carries the phone, the server base URL, the issued
 * credentials and a form draft kept by onPause and onResume.
 */
package sc.afri.guroo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.welrivel.sdk.AbtoApplication;
import org.welrivel.sdk.AbtoPhone;
import org.json.JSONException;
import org.json.JSONObject;

import sc.afri.guroo.call263.volley.MyVolley;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Collects the user's details, posts them to the register endpoint, then stores the returned
 * subscriber number and password and hands them to Constants.registerAccount before opening MainActivity.
 */
public class KYCInfo extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Private "call263" preference file, opened in onCreate and used by every handler in this
     * activity.
     */
    SharedPreferences sp;



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the inflated views pick up their configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Phone object from the application, handed to Constants.registerAccount once sign-up
     * succeeds.
     */
    AbtoPhone abtoPhone;
    TextView cancel;
    AppCompatTextView submit;
    /**
     * Spinner that is visible while the register request is in flight.
     */
    AVLoadingIndicatorView loading;

    /**
     * ref is replaced by the creation time in onCreate. phoneNumber holds the stored number
     * without its leading zero.
     */
    long ref = 345; String phoneNumber = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kycinfo);

        setTitle("User details");
        sp = getSharedPreferences("call263", Context.MODE_PRIVATE);

        // The application object must be an AbtoApplication, or this cast throws
        // ClassCastException.
        abtoPhone = ((AbtoApplication) getApplication()).getAbtoPhone();

        ref = System.currentTimeMillis();
        loading = (AVLoadingIndicatorView) findViewById(R.id.loading);
        surname = (EditText) findViewById(R.id.surname);
        password = (TextInputEditText) findViewById(R.id.password);
        confirmpassword = (TextInputEditText) findViewById(R.id.confirmpassword);
        firstname = (EditText) findViewById(R.id.firsname);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);
        country = (EditText) findViewById(R.id.country);
        dob = (EditText) findViewById(R.id.dob);
        nationalid = (EditText) findViewById(R.id.nationalid);
        cancel = (TextView) findViewById(R.id.cancel);
        submit = (AppCompatTextView) findViewById(R.id.submit);
        // Plain text with no suggestions, shown masked by the transformation method on the next
        // line; the same is done for the confirmation field.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        confirmpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The charAt check below needs the stored number to hold at least one character.
        phoneNumber = sp.getString("phone", "");

        //remove that pesky 0.
        if (phoneNumber.charAt(0) == '0') {
            phoneNumber = phoneNumber.substring(1);
        }

        // The dialing code is trimmed and placed in front of the number, so phonecode "+99 " and
        // phone "0123456" give "+99123456". The field is then locked so the sent number matches
        // the stored one.
        phone.setText(sp.getString("phonecode", "").trim() + phoneNumber);
        phone.setEnabled(false);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor et = sp.edit();

                // Clears every key in the preference file, not just the form draft, before
                // returning to Start.
                et.clear();
                et.commit();

                startActivity(new Intent(KYCInfo.this, Start.class));
                finish();
            }
        });





        // The picker opens on today's date, and onDateSet writes the chosen date into dob.
        Calendar now = Calendar.getInstance();
         dp = DatePickerDialog.newInstance(
                this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );


        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dp.show(getFragmentManager(), "Date of Birth");
            }
        });

        // The checks run top to bottom and only the first failure is toasted. The request is sent
        // only when all of them pass.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every field goes through getEtText, so input made only of whitespace counts as
                // empty.
                FieldText ofirstname = getEtText(firstname, true);
                FieldText osurname = getEtText(surname, true);
                FieldText oemail = getEtText(email, true);
                FieldText ophone = getEtText(phone, true);
                FieldText opassword = getEtText(password, true);
                FieldText oconfirmpassword = getEtText(confirmpassword, true);
                FieldText oaddress = getEtText(address, true);


                if (ofirstname.isempty) {
                    toast("first name is required.");
                } else if (osurname.isempty) {
                    toast("surname is required.");
                } else if (oemail.isempty) {
                    toast("email is required.");
                } else if (ophone.isempty) {
                    toast("phone is required.");
                } else if (opassword.isempty) {
                    toast("password is required.");
                } else if (oconfirmpassword.isempty) {
                    toast("password is required.");
                } else if (oaddress.isempty) {
                    toast("address is required.");
                } else if (!opassword.text.equals(oconfirmpassword.text)) {
                    // Compares the untrimmed text, so a trailing space in only one of the two
                    // fields makes them differ.
                    toast("passwords should match.");
                } else if (opassword.text.length() < 6) {
                    // Only lengths under 6 are rejected, so a password of exactly 6 characters
                    // passes.
                    toast("password should be longer than 6 digits.");
                }  else if (!Util.isValidEmail(oemail.text)) {
                    toast("enter a valid email address");
                } else {


                    // Country is read from its field as typed. Date of birth and national id are
                    // passed empty.
                    sendInfo(osurname.text, opassword.text, ofirstname.text, oemail.text, ophone.text, oaddress.text, country.getText().toString(), "","", oconfirmpassword.text);

                    // The spinner stays on and the button off until one of sendInfo's listeners
                    // restores them.
                    loading.setVisibility(View.VISIBLE);
                    submit.setEnabled(false);
                }
            }
        });

        Constants.getToken(this, sp);
    }

    //send the info to guroo
    void sendInfo(final String ssurname, final String spassword, final String sfirstname, final String semail, final String sphone, final String saddress, final String scountry, String sdob, String snationalid, final String sconfirmpassword){
        // The request joins the queue MyVolley supplies, so this returns at once and Volley later
        // runs one of the listeners on the main thread.
        RequestQueue queue = MyVolley.getRequestQueue();

        // The server base comes from the stored accounts_url key, with a built-in default when the
        // key is missing.
        String url = sp.getString("accounts_url", "https://accounts.example") + "/api/AppAccount/register";

        StringRequest jsonReq =
                new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON, or that lacks ResultCode or ResultData,
                            // throws JSONException and falls through to the lines that restore the
                            // form.
                            JSONObject job = new JSONObject(response);

                            // Only ResultCode 000, in any letter case, counts as success. Any
                            // other code leaves the user on the form with the button enabled
                            // again.
                            if(job.getString("ResultCode").equalsIgnoreCase("000")){
                                SharedPreferences.Editor et = sp.edit();

                                JSONObject job2 = job.getJSONObject("ResultData");
                                // For example, SubscriberNo "8644 123" is stored as "+2638644
                                // 123". The spaces are removed only in the value passed to
                                // registerAccount below.
                                et.putString("guroonumber", "+263" + job2.getString("SubscriberNo"));
                                et.putString("guroopassword", job2.getString("Password"));
                                // finishedkyc marks this form as done, and Login.goBack sets it
                                // back to false.
                                et.putBoolean("finishedkyc", true);
                                // commit writes synchronously, so the stored number and password
                                // are in place before registerAccount reads them back.
                                et.commit();


                                Constants.registerAccount(sp.getString("guroonumber", "").replace(" ", "").trim(), sp.getString("guroopassword", "").trim(), abtoPhone, KYCInfo.this);

                                Intent i = new Intent(KYCInfo.this, MainActivity.class);
                                // Login reads the same extra, and there true unlocks the
                                // credential fields.
                                i.putExtra("hasguroonumber", false);
                                startActivity(i);
                                finish();
                            }

                        } catch (JSONException je) {
                            je.printStackTrace();

                        }
                        // Runs after every parsed or failed response, including right after finish
                        // on the success path.
                        loading.setVisibility(View.INVISIBLE);
                        submit.setEnabled(true);
                    }

                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.setVisibility(View.INVISIBLE);
                        submit.setEnabled(true);
                        // Volley leaves networkResponse null for timeouts and connection failures,
                        // so those cases only restore the form.
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null && networkResponse.data != null) {
                            Log.e("error yacho", networkResponse.toString());
                            switch (networkResponse.statusCode) {
                                case 400:
                                    // Only status 400 with a body is reported to the user, with
                                    // its Message both as a toast and in a Failed dialog. Any
                                    // other status with a body is only logged.
                                    String json = new String(networkResponse.data);
                                    Log.e("400 yacho", json);
                                    try {
                                        JSONObject job = new JSONObject(json);
                                        Toast.makeText(KYCInfo.this, "" + job.getString("Message"), Toast.LENGTH_SHORT).show();
                                        AlertDialog.Builder fail = new AlertDialog.Builder(KYCInfo.this);
                                        fail.setTitle("Failed");
                                        fail.setMessage("" + job.getString("Message"));
                                        fail.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        fail.show();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.e("JSONException", e.toString());
                                    }
                                    break;

                            }

                        }


                    }
                }) {

                    //here I want to post data to sever
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley form-encodes this map as the POST body. IdNumber, IdType and
                        // DateOfBirth are fixed values, while the other entries come from the
                        // arguments.
                        Map<String, String> params = new HashMap<String, String>();

                        params.put("Email", semail);
                        params.put("Phone", sphone);
                        params.put("Password", spassword);
                        params.put("FirstName", sfirstname);
                        params.put("Surname", ssurname);
                        params.put("Address", saddress);
                        params.put("Country", scountry);
                        params.put("IdNumber", "00 00000t00");
                        params.put("IdType", "national id");
                        params.put("DateOfBirth", "2000-01-01T10:16:08.0314397+02:00");


                        return params;
                    }

                };

        // The first attempt times out after 15 s, and up to 5 retries follow. With Volley's
        // default multiplier of 1, each retry's timeout grows by its current value: 15 s, 30 s, 60
        // s and so on.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonReq);
    }

    /**
     * Form fields, looked up once in onCreate. dob and nationalid go into the draft but are not
     * part of the submit checks.
     */
    EditText
            firstname,
            surname,
            email,
            phone,
            address,
            country,
            dob, nationalid;
    TextInputEditText password, confirmpassword;
    /**
     * Created once in onCreate and shown again on every tap on dob.
     */
    DatePickerDialog dp;

    /**
     * Whitespace-only input gives text "" with isempty true. Other input keeps its untrimmed text,
     * so " Ann " stays " Ann ".
     */
    FieldText getEtText(EditText et, boolean required) {
        String s = et.getText().toString();

        if (s.trim().isEmpty()) {
            return new FieldText("", et, true, required);
        } else {
            return new FieldText(s, et, false, required);
        }
    }

    /**
     * Holds one field's value as read at submit time. When isempty is true, text is always "".
     */
    private class FieldText {
        public FieldText(String text, EditText et, boolean isempty, boolean required) {
            this.text = text;
            this.et = et;
            this.required = required;
            this.isempty = isempty;
        }

        public  EditText et;
        public String text;
        public boolean isempty  = false;
        public boolean required = true;
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from 0, hence the +1. For example, year 2001, month 2 and day 5
        // become "2001-03-05".
        dob.setText(year + "-" + pad(monthOfYear + 1) + "-" + pad(dayOfMonth));
    }

    @Override
    protected void onPause() {
        super.onPause();


        // Saves a draft of these fields on every pause.
        SharedPreferences.Editor et = sp.edit();
        // Email and both passwords are left out of the draft. The phone field is rebuilt from
        // preferences in onCreate instead.
        et.putString("firstname", firstname.getText().toString());
        et.putString("surname", surname.getText().toString());
        et.putString("address", address.getText().toString());
        et.putString("country", country.getText().toString());
        et.putString("dob", dob.getText().toString());
        et.putString("nationalid", nationalid.getText().toString());

        et.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the saved draft replaces the fields' contents, and a
        // missing key blanks its field.
        firstname.setText(sp.getString("firstname", ""));
        surname.setText(sp.getString("surname", ""));
        address.setText(sp.getString("address", ""));
        country.setText(sp.getString("country", ""));
        nationalid.setText(sp.getString("nationalid", ""));
        dob.setText(sp.getString("dob", ""));

    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pads single-digit values only, so 3 becomes "03" and 12 stays "12".
     */
    private String pad(int c) {
        String d = c + "";
        if (d.length() == 1) {
            d = "0" + c;
        }
        return d;
    }

    /**
     * Shows the given text in a dialog inflated from passwordsshow. Tapping Ok opens MainActivity
     * with the same extra as the success path and closes this screen.
     */
    public void showPswdDialog(String pswd) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.passwordsshow, null);
        alertDialogBuilder.setView(dialogView);

        final TextView edt = (TextView) dialogView.findViewById(R.id.pass);

        alertDialogBuilder.setTitle("Account registered successfully");
        alertDialogBuilder.setMessage("Your username and password.");
        edt.setText(pswd);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent i = new Intent(KYCInfo.this, MainActivity.class);
                i.putExtra("hasguroonumber", false);
                startActivity(i);
                finish();
            }
        });

        AlertDialog b = alertDialogBuilder.create();
        b.show();
    }

}
