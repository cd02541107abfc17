// Stand-in for com.facebook.ads.AdOptionsView of the Facebook Audience Network SDK: the AdChoices
// view of a native ad, a real view (a FrameLayout).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {

    /**
     * Draws no AdChoices icon, unlike the SDK; the ad and setter values are ignored.
     */
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }

    public void setIconColor(int iconColor) {
    }

    public void setSingleIcon(boolean singleIcon) {
    }

    public void setIconSizeDp(int iconSizeDp) {
    }
}
