/*
 * Holds one full-screen ad and one banner for the whole app. loadInterstitialAd must run first: it
 * remembers the ad unit and stores the loaded ad. showInterstitialAd takes that ad and clears the
 * field, so each ad is shown once, and after dismissal or failure it reloads with the remembered
 * unit. Callers continue in InterstitialCallback.onComplete whether or not an ad appeared.
 * loadBannerAd destroys any earlier banner before adding a new AdView to the given container, so
 * only one banner is alive at a time.
 */
package com.solralor.violinringtones.personalads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * The app's interstitial and banner ads: one instance for the application.
 */
public class AdsManager {
    public static AdsManager instance;
    public final Context context;
    /**
     * Null until a load succeeds and again from the moment an ad starts showing;
     * showInterstitialAd reads null as nothing to show.
     */
    public AppOpenAd interstitialAd;
    public String interstitialAdUnitId;
    public boolean adsEnabled = true;
    public AdView bannerAdView;

    public AdsManager(Context context) {
        this.context = context;
    }

    /**
     * Keyed on the application context, so calls from any activity get the same instance. A new
     * instance, with no held ad, is made only when the application context differs from the held
     * one. Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AdsManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new AdsManager(application);
        }
        return instance;
    }

    /**
     * "false" turns interstitials off, so showInterstitialAd goes straight to the callback.
     */
    public void setAdsEnabled(String enabled) {
        // parseBoolean is true only for "true", in any letter case; null or any other text
        // disables interstitials.
        adsEnabled = Boolean.parseBoolean(enabled);
    }

    public void loadInterstitialAd(Context context, String adUnitId) {
        interstitialAdUnitId = adUnitId;
        AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(), 1, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load only logs and leaves interstitialAd unchanged.
                Log.d("AdsManager", "Interstitial failed to load: " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Shows the held interstitial and calls onComplete once it is dismissed or fails to show,
     * then loads the next one. With none held, or ads disabled, onComplete runs at once. The two
     * ints are accepted as the callers pass them and carry no meaning here.
     */
    public void showInterstitialAd(int ignoredFirst, int ignoredSecond, Activity activity, final InterstitialCallback callback) {
        if (!adsEnabled || interstitialAd == null) {
            callback.onComplete();
            return;
        }
        // The field is cleared before the ad shows, so a second call during the show finds nothing
        // and completes at once instead of showing the same ad twice.
        AppOpenAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finishShow();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("AdsManager", "Interstitial failed to show: " + adError.getMessage());
                finishShow();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("AdsManager", "Interstitial shown.");
            }

            // Dismissal and failure both end here, so the caller always continues and a fresh ad
            // is requested with the unit remembered by the last load.
            private void finishShow() {
                callback.onComplete();
                loadInterstitialAd(context, interstitialAdUnitId);
            }
        });
        ad.show(activity);
    }

    public void loadBannerAd(FrameLayout container, Activity activity, String adUnitId) {
        // The previous banner is destroyed first, so only one AdView stays alive and attached.
        destroyBannerAd();
        bannerAdView = new AdView(activity);
        bannerAdView.setAdUnitId(adUnitId);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d("AdsManager", "Banner failed to load: " + adError.getMessage());
            }
        });
        // Anything else in the container is removed, so the banner is its only child.
        container.removeAllViews();
        container.addView(bannerAdView);
        bannerAdView.loadAd(new AdRequest.Builder().build());
    }

    public void destroyBannerAd() {
        if (bannerAdView == null) {
            return;
        }
        bannerAdView.destroy();
        // The banner is detached only when its parent is a FrameLayout, the container type
        // loadBannerAd adds it to.
        if (bannerAdView.getParent() instanceof FrameLayout) {
            ((FrameLayout) bannerAdView.getParent()).removeView(bannerAdView);
        }
        bannerAdView = null;
    }
}
