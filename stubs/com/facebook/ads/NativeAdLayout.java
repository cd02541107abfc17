// Stand-in for com.facebook.ads.NativeAdLayout of the Facebook Audience Network SDK: the layout
// that hosts a native ad, a real view (a FrameLayout) so layouts can hold it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
