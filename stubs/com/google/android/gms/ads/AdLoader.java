// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads native ads. A load delivers the ad handed to {@link NativeAd#next}, if any, and otherwise
 * reports no fill to the ad listener.
 */
public class AdLoader {
    public final NativeAd.OnNativeAdLoadedListener onLoadedListener;
    public final AdListener adListener;

    public AdLoader(NativeAd.OnNativeAdLoadedListener onLoadedListener, AdListener adListener) {
        this.onLoadedListener = onLoadedListener;
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = NativeAd.next;
        NativeAd.next = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    onLoadedListener.onNativeAdLoaded(ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL));
                }
            }
        });
    }

    public static class Builder {
        public NativeAd.OnNativeAdLoadedListener onLoadedListener;
        public AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            onLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(onLoadedListener, adListener);
        }
    }
}
