// Stand-in for the verification (sign-in) service's SDK, no network: receives the outcome of sending and checking a code.
package com.obrenor.sdk.verify.core.event;

import com.obrenor.sdk.verify.event.VerifyError;

public interface BaseClientListener {

    void onCodeSent(String number);

    void onVerified(String number);

    void onError(VerifyError error, String errorMessage);
}
