// Stand-in for the verification (sign-in) service's SDK, no network: a user's verification status.
package com.obrenor.sdk.verify.event;

public enum UserStatus {
    USER_NEW, USER_PENDING, USER_VERIFIED, USER_FAILED, USER_EXPIRED, USER_BLACKLISTED, USER_UNVERIFIED, USER_UNKNOWN
}
