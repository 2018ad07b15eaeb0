// Stand-in for the verification (sign-in) service's SDK, no network: commands for a pending verification.
package com.obrenor.sdk.verify.event;

public enum Command {
    CANCEL
}
