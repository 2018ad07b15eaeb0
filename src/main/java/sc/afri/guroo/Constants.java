package sc.afri.guroo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import org.welrivel.sdk.AbtoPhone;

import sc.afri.guroo.call263.volley.MyVolley;

public class Constants {

    /**
     * Hands the phone this account on the SIP domain the dialer uses (registration kept for an
     * hour), stores that domain as "sipdomain" for CallScreen and registers. The answer reaches
     * whichever registration listener is set.
     */
    public static void registerAccount(String number, String password, AbtoPhone abtoPhone, Context context) {
        String domain = "voip.example";
        context.getSharedPreferences("call263", Context.MODE_PRIVATE).edit()
                .putString("sipdomain", domain).commit();
        abtoPhone.getConfig().setAccount(number, password, domain, 3600);
        abtoPhone.register();
    }

    /**
     * Asks the accounts service (the "call263" preference "accounts_url") for an access token and
     * keeps it under "token" in sp.
     */
    public static void getToken(Context context, final SharedPreferences sp) {
        String url = context.getSharedPreferences("call263", Context.MODE_PRIVATE)
                .getString("accounts_url", "https://accounts.example") + "/token";
        MyVolley.getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sp.edit().putString("token", response.optString("access_token")).commit();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("getToken", "" + error);
                    }
                }));
    }
}
