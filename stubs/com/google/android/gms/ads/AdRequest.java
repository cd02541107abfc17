// Stand-in for com.google.android.gms.ads.AdRequest (+ Builder) of the Google Mobile Ads SDK: the
// request handed to a load.
package com.google.android.gms.ads;

public class AdRequest {

    /** The code the SDK gives a request that got no ad back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * Ignored, since no request is ever sent.
         */
        public Builder setHttpTimeoutMillis(int httpTimeoutMillis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
