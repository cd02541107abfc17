// Stand-in for com.google.android.gms.ads.AdView of the Google Mobile Ads SDK: a real view the
// screens add in code. No ad server is reachable here, so every loadAd answers "no fill" through
// the listener's onAdFailedToLoad, posted to the main thread as the SDK does offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * The size and ad unit id are ignored, and loadAd runs without them, where the SDK throws
     * IllegalStateException.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The listener is read when the answer arrives: one set right after loadAd still hears it. */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }

    /** A destroyed view reports nothing more: the pending answer is dropped. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
