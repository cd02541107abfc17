// Stand-in for com.facebook.ads.Ad of the Facebook Audience Network SDK: what every ad is; the
// listener callbacks name the ad they report on.
package com.facebook.ads;

/**
 * Empty, unlike the SDK's Ad, which declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
