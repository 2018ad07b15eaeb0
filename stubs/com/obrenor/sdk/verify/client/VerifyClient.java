// Stand-in for the verification (sign-in) service's SDK, no network: sends a code to a number and checks the one typed.
package com.obrenor.sdk.verify.client;

import com.obrenor.sdk.NexmoClient;
import com.obrenor.sdk.verify.core.event.BaseClientListener;
import com.obrenor.sdk.verify.core.event.CommandServiceListener;
import com.obrenor.sdk.verify.core.response.VerifyResponse;
import com.obrenor.sdk.verify.core.service.CommandService;
import com.obrenor.sdk.verify.event.Command;
import com.obrenor.sdk.verify.event.CommandListener;
import com.obrenor.sdk.verify.event.VerifyError;

public class VerifyClient {

    private final NexmoClient nexmoClient;
    private BaseClientListener listener;

    public VerifyClient(NexmoClient nexmoClient) {
        this.nexmoClient = nexmoClient;
    }

    public void setListener(BaseClientListener listener) {
        this.listener = listener;
    }

    /** @param number the full number, e.g. "+263771234567" */
    public void sendCode(String number) {
        VerifyResponse response = nexmoClient.requestCode(number);
        if (response.isValid()) {
            listener.onCodeSent(number);
        } else {
            listener.onError(VerifyError.forCode(response.getResultCode()), response.getResultMessage());
        }
    }

    public void checkCode(String code) {
        VerifyResponse response = nexmoClient.checkCode(code);
        if (response.isValid()) {
            listener.onVerified(nexmoClient.getNumber());
        } else {
            listener.onError(VerifyError.forCode(response.getResultCode()), response.getResultMessage());
        }
    }

    public void command(Command command, CommandListener commandListener) {
        CommandService.getInstance().start(nexmoClient, new CommandServiceListener(command, commandListener, listener));
    }
}
