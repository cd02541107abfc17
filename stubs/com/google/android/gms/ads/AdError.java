// Stand-in for com.google.android.gms.ads.AdError of the Google Mobile Ads SDK: no ad server is
// reachable here. An error carries a code, a message and the domain that raised it.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // Gives, for example, "com.google.android.gms.ads 3: No fill.", where the SDK's AdError
        // prints JSON.
        return domain + " " + code + ": " + message;
    }
}
