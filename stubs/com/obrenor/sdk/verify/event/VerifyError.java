// Stand-in for the verification (sign-in) service's SDK, no network: the errors its result codes stand for.
package com.obrenor.sdk.verify.event;

public enum VerifyError {
    INVALID_NUMBER(1), WRONG_CODE(2), NOTHING_PENDING(4), UNKNOWN(-1);

    public final int code;

    VerifyError(int code) {
        this.code = code;
    }

    /** Any result code the service does not name is UNKNOWN. */
    public static VerifyError forCode(int code) {
        for (VerifyError e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
