/*
 * Turns a verify service response for one command into callbacks on a CommandListener. A zero
 * result code reports success, code 3 starts the same command again through the CommandService
 * singleton, and any other code reports an error carrying the response message.
 */
package com.obrenor.sdk.verify.core.event;

import com.obrenor.sdk.core.event.ServiceListener;
import com.obrenor.sdk.verify.core.response.VerifyResponse;
import com.obrenor.sdk.verify.core.service.CommandService;
import com.obrenor.sdk.verify.event.Command;
import com.obrenor.sdk.verify.event.CommandListener;
import com.obrenor.sdk.verify.event.VerifyError;

import java.io.IOException;

public class CommandServiceListener extends ServiceListener<VerifyResponse> {

    private final Command command;
    private final CommandListener commandListener;

    /**
     * The client listener goes to the superclass, and the command and listener are kept for every
     * callback this object issues.
     */
    public CommandServiceListener(Command command, CommandListener commandListener, BaseClientListener clientListener) {
        super(clientListener);

        this.command = command;
        this.commandListener = commandListener;
    }

    public CommandListener getCommandListener() {
        return commandListener;
    }

    @Override
    public void onResponse(VerifyResponse response) {
        switch (response.getResultCode()) {
            case 0:
                commandListener.onSuccess(command);
                break;
            case 3:
                // Restart the command with the current client, reusing this listener.
                CommandService.getInstance().start(CommandService.getInstance().getNexmoClient(), this);
                break;
            default:
                commandListener.onError(command, formatResultCode(response.getResultCode()), response.getResultMessage());
                break;
        }
    }

    @Override
    public void onFail(VerifyError errorCode, String reasonMessage) {
        commandListener.onError(command, errorCode, reasonMessage);
    }

    @Override
    public void onException(IOException exception) {
        commandListener.onException(exception);
    }

}
