// Stand-in for com.google.android.gms.ads.nativead.NativeAd (+ Image, OnNativeAdLoadedListener) of
// the Google Mobile Ads SDK: a loaded native ad and its assets. No ad server is reachable here, so no
// instance is ever made: AdLoader answers every load with "no fill".
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract void destroy();

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
