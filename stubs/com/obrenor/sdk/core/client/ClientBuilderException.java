// Stand-in for the verification (sign-in) service's SDK, no network: thrown when a client setting is missing.
package com.obrenor.sdk.core.client;

public class ClientBuilderException extends Exception {

    public ClientBuilderException(String message) {
        super(message);
    }
}
