// Stand-in for the verification (sign-in) service's SDK, no network: sends a command and hands the answer to its listener.
package com.obrenor.sdk.verify.core.service;

import com.obrenor.sdk.NexmoClient;
import com.obrenor.sdk.verify.core.event.CommandServiceListener;

public class CommandService {

    private static CommandService instance;

    private NexmoClient nexmoClient;

    public static synchronized CommandService getInstance() {
        if (instance == null) {
            instance = new CommandService();
        }
        return instance;
    }

    public NexmoClient getNexmoClient() {
        return nexmoClient;
    }

    /** CANCEL is the only command: it cancels the client's pending verification. */
    public void start(NexmoClient nexmoClient, CommandServiceListener listener) {
        this.nexmoClient = nexmoClient;
        listener.onResponse(nexmoClient.cancel());
    }
}
