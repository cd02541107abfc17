// Stand-in for com.facebook.ads.NativeAdBase of the Facebook Audience Network SDK: what NativeAd and
// NativeBannerAd share. No ad server is reachable here, so loadAd answers "no fill" through the
// listener's onError, posted to the main thread as the SDK does offline; no ad content is ever set,
// so the text getters return null as they do before a load.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context and placement id are ignored, so every placement gets the same no-fill answer.
     */
    public NativeAdBase(Context context, String placementId) {
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = config.listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAdBase.this,
                            new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
            }
        });
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /**
     * Does nothing, where the SDK detaches the registered view's click tracking.
     */
    public void unregisterView() {
    }

    /** A destroyed ad reports nothing more: a pending answer is dropped. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public static class NativeAdLoadConfigBuilder {

        private NativeAdListener listener;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static class NativeLoadAdConfig {

        private final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
