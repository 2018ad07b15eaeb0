// Stand-in for the verification (sign-in) service's SDK, no network: receives the outcome of a command.
package com.obrenor.sdk.verify.event;

import java.io.IOException;

public interface CommandListener {

    void onSuccess(Command command);

    void onError(Command command, VerifyError error, String errorMessage);

    void onException(IOException exception);
}
