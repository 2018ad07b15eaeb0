// Stand-in for the verification (sign-in) service's SDK, no network: the service's answer, read from its JSON.
package com.obrenor.sdk.verify.core.response;

public class VerifyResponse extends BaseResponse {
}
