// Stand-in for com.google.android.gms.ads.AdRequest (+ Builder) of the Google Mobile Ads SDK: the
// request handed to a load.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder setHttpTimeoutMillis(int httpTimeoutMillis) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
