// Stand-in for com.google.android.gms.ads.AdRequest (+ Builder) of the Google Mobile Ads SDK: the
// request handed to a load; it keeps the HTTP timeout the caller set.
package com.google.android.gms.ads;

public class AdRequest {

    private final int httpTimeoutMillis;

    private AdRequest(Builder builder) {
        this.httpTimeoutMillis = builder.httpTimeoutMillis;
    }

    public static class Builder {

        private int httpTimeoutMillis = 60000;

        public Builder setHttpTimeoutMillis(int httpTimeoutMillis) {
            this.httpTimeoutMillis = httpTimeoutMillis;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
