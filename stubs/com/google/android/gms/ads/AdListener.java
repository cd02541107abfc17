// Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK: the callbacks of a
// banner or an AdLoader. Here only onAdFailedToLoad is ever called (no ad server, so no fill).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
