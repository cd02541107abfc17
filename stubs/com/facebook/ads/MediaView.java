// Stand-in for com.facebook.ads.MediaView of the Facebook Audience Network SDK: the view that shows
// a native ad's media or icon, a real view (a FrameLayout) so layouts can hold it.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops what the view shows. */
    public void destroy() {
        removeAllViews();
    }
}
