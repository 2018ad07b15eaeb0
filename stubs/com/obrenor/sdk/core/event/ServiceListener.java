// Stand-in for the verification (sign-in) service's SDK, no network: receives the service's answer to one request.
package com.obrenor.sdk.core.event;

import com.obrenor.sdk.verify.core.event.BaseClientListener;
import com.obrenor.sdk.verify.event.VerifyError;

import java.io.IOException;

public abstract class ServiceListener<T> {

    protected final BaseClientListener clientListener;

    public ServiceListener(BaseClientListener clientListener) {
        this.clientListener = clientListener;
    }

    public abstract void onResponse(T response);

    public abstract void onFail(VerifyError errorCode, String reasonMessage);

    public abstract void onException(IOException exception);

    protected VerifyError formatResultCode(int resultCode) {
        return VerifyError.forCode(resultCode);
    }
}
