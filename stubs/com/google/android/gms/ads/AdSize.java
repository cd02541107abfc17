// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK: the width and height
// in dp a banner asks for.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * The width and height are dropped, unlike the SDK.
     */
    public AdSize(int width, int height) {
    }
}
