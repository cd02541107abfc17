// Stand-in for com.facebook.ads.AdError of the Facebook Audience Network SDK: an error code and its
// message. No ad server is reachable here, so every load reports "no fill".
package com.facebook.ads;

public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    private final String errorMessage;

    /**
     * The code is dropped, and there is no getErrorCode, which the SDK's AdError has.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
