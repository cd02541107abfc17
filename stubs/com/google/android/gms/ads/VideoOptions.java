// Stand-in for com.google.android.gms.ads.VideoOptions (+ Builder) of the Google Mobile Ads SDK: how
// video in a native ad starts (muted or not).
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        /**
         * The choice is ignored.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
