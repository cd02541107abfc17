// Stand-in for com.facebook.ads.NativeBannerAd of the Facebook Audience Network SDK: a native banner
// with an icon view. Its loads answer "no fill" (see NativeAdBase).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Empty: nothing is tracked, unlike the SDK.
     */
    public void registerViewForInteraction(View view, MediaView adIconView,
                                           List<View> clickableViews) {
    }
}
