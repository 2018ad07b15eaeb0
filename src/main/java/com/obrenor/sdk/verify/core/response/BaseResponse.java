/*
 * Holds the fields shared by verify responses, which Gson fills from the JSON keys result_code,
 * result_message and timestamp. It also maps user status strings to UserStatus values.
 */
package com.obrenor.sdk.verify.core.response;

import com.google.gson.annotations.SerializedName;
import com.obrenor.sdk.verify.event.UserStatus;

public class BaseResponse {

    @SerializedName("result_code")
    private int resultCode;

    @SerializedName("result_message")
    private String resultMessage;

    @SerializedName("timestamp")
    private String timestamp;

    public int getResultCode() {
        return resultCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isValid() {
        // Only code 0 counts as valid. When result_code is absent from the JSON, Gson leaves the
        // int at 0, so that response also counts as valid.
        return resultCode == 0;
    }

    @Override
    public String toString() {
        // A null message or timestamp prints as empty, so code 2 with both null gives
        // "result_code: 2, result_message: , timestamp: ".
        return new StringBuilder()
                .append("result_code: ")
                .append(resultCode).append(", ")
                .append("result_message").append(": ")
                .append(resultMessage != null ? resultMessage : "").append(", ")
                .append("timestamp").append(": ")
                .append(timestamp != null ? timestamp : "")
                .toString();
    }

    public static UserStatus getUserStatus(String userStatus) {
        // Matching is exact and case-sensitive, so "Verified" yields USER_UNKNOWN, and a null
        // argument throws NullPointerException.
        return userStatus.equals("new") ? UserStatus.USER_NEW :
               userStatus.equals("pending") ? UserStatus.USER_PENDING :
               userStatus.equals("verified") ? UserStatus.USER_VERIFIED :
               userStatus.equals("failed") ? UserStatus.USER_FAILED :
               userStatus.equals("expired") ? UserStatus.USER_EXPIRED :
               userStatus.equals("blacklisted") ? UserStatus.USER_BLACKLISTED :
               userStatus.equals("unverified") ? UserStatus.USER_UNVERIFIED : UserStatus.USER_UNKNOWN;
    }
}
