// Stand-in for com.google.android.gms.ads.nativead.NativeAdOptions (+ Builder) of the Google Mobile
// Ads SDK: the options of a native-ad request (here only its video options).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        /**
         * The video options are ignored.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
