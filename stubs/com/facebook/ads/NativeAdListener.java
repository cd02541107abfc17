// Stand-in for com.facebook.ads.NativeAdListener of the Facebook Audience Network SDK: the callbacks
// of a native ad's load. Here only onError is ever called (no ad server, so no fill).
package com.facebook.ads;

public interface NativeAdListener {

    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
