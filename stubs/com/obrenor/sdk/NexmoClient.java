// Stand-in for the verification (sign-in) service's SDK, no network: the service itself, one pending verification in memory.
package com.obrenor.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrenor.sdk.core.client.ClientBuilderException;
import com.obrenor.sdk.verify.core.response.VerifyResponse;
import com.obrenor.sdk.verify.event.VerifyError;

import java.security.SecureRandom;
import java.util.Locale;

public class NexmoClient {

    private final SecureRandom random = new SecureRandom();
    private String number;
    private String code;

    private NexmoClient() {
    }

    public String getNumber() {
        return number;
    }

    /** Makes a new code for the number and "sends" it: the text message is logged. */
    public VerifyResponse requestCode(String number) {
        if (number == null || !number.matches("\\+[0-9]{7,15}")) {
            return response(VerifyError.INVALID_NUMBER.code, "Invalid phone number: " + number);
        }
        this.number = number;
        code = String.format(Locale.US, "%04d", random.nextInt(10000));
        Log.i("SMS", "To " + number + ": your verification code is " + code);
        return response(0, "Code sent");
    }

    public VerifyResponse checkCode(String typed) {
        if (code == null) {
            return response(VerifyError.NOTHING_PENDING.code, "No verification is pending for this number");
        }
        if (!code.equals(typed)) {
            return response(VerifyError.WRONG_CODE.code, "The code does not match");
        }
        code = null;
        return response(0, "Verified");
    }

    public VerifyResponse cancel() {
        if (code == null) {
            return response(VerifyError.NOTHING_PENDING.code, "No verification is pending for this number");
        }
        code = null;
        return response(0, "Verification cancelled");
    }

    private static VerifyResponse response(int resultCode, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("result_code", resultCode);
        json.addProperty("result_message", message);
        json.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return new Gson().fromJson(json, VerifyResponse.class);
    }

    public static class NexmoClientBuilder {

        private Context context;
        private String applicationId;
        private String sharedSecretKey;

        public NexmoClientBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public NexmoClientBuilder applicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public NexmoClientBuilder sharedSecretKey(String sharedSecretKey) {
            this.sharedSecretKey = sharedSecretKey;
            return this;
        }

        public NexmoClient build() throws ClientBuilderException {
            if (context == null || applicationId == null || sharedSecretKey == null) {
                throw new ClientBuilderException("context, applicationId and sharedSecretKey are required");
            }
            return new NexmoClient();
        }
    }
}
