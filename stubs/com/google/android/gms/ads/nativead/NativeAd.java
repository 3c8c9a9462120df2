// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/** A native ad: the texts and images that a template shows. */
public class NativeAd {
    /** The ad the next native load delivers; only a test hands one in. */
    public static NativeAd next;
    public String headline;
    public String body;
    public String callToAction;
    public String advertiser;
    public String store;
    public Double starRating;
    public Drawable icon;
    public boolean destroyed;

    public String getStore() {
        return store;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Double getStarRating() {
        return starRating;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** Releases the ad. */
    public void destroy() {
        destroyed = true;
    }

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
