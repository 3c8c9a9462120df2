package com.solralor.violinringtones.personalads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.solralor.violinringtones.Activity_SplashScreen;
import com.solralor.violinringtones.ViolinPreferences;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the process comes to the foreground. It also keeps track of the
 * activity the ad should be shown on.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    public final Application application;
    /**
     * Static, so every instance sees the same flag. It blocks a second show while one is on
     * screen.
     */
    public static boolean isShowingAd;
    public boolean isLoadingAd = false;
    public long loadTime = 0;

    public interface AdFinishedCallback {
        void onFinished();
    }


    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    public boolean isAdAvailable() {
        // Both conditions must hold. An ad older than 4 hours counts as unavailable and is
        // reloaded on the next show attempt.
        return appOpenAd != null && wasLoadTimeWithinHours(4);
    }

    public final void loadAd() {
        // Prevents overlapping loads. Both load callbacks clear isLoadingAd, so a failed load can
        // be retried on the next show attempt.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(
                application, ViolinPreferences.appOpenAdUnitId, new AdRequest.Builder().build(),
                1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        isLoadingAd = false;
                        Log.d("AppOpenManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                        // Timestamp checked by wasLoadTimeWithinHours.
                        loadTime = (new Date()).getTime();
                        Log.d("AppOpenManager", "onAdLoaded.");


                    }
                });
    }

    /**
     * For 4 hours the limit is 3,600,000 × 4 = 14,400,000 ms. If the clock moved backwards, the
     * difference is negative and the result is true.
     */
    public final boolean wasLoadTimeWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d("AppOpenManager", "The app open ad is already showing.");
            return;
        }
        // If the app open ad is not available yet, load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenManager", "The app open ad is not ready yet.");
            loadAd();
            return;
        }
        // Checked after availability, so while the splash screen shows its own ad the cached
        // app-open ad is kept for later.
        if (Activity_SplashScreen.isAdShowing){
            Log.d("AppOpenManager", "-----Splash return.--------");
            return;

        }

        Log.d("AppOpenManager", "Will show ad.");
        // Set before the show call, so a foreground event arriving during the show returns early.
        isShowingAd = true;
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("AppOpenManager", "onAdDismissedFullScreenContent.");
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("AppOpenManager", "onAdShowedFullScreenContent.");
                    }
                });
        // If no activity is tracked, currentActivity is null here.
        appOpenAd.show(currentActivity);
    }


    /**
     * When an ad is already showing, this returns without calling the callback, so the caller gets
     * no onFinished from this call. In every other path onFinished runs exactly once.
     */
    public void showAdIfAvailableWithCallback(Activity myActivity, AppOpenManager.AdFinishedCallback callback) {
        // If the app open ad is already showing, do not show the ad again.
        if (isShowingAd) {
            Log.d("AppOpenManager", "The app open ad is already showing.1");
            return;
        }
        // If the app open ad is not available yet, invoke the callback then load the ad.
        if (!isAdAvailable()) {
            Log.d("AppOpenManager", "The app open ad is not ready yet.1");
            // Called before the load starts, so the caller continues without waiting for it.
            callback.onFinished();
            loadAd();
            return;
        }

        Log.d("AppOpenManager", "Will show ad.1");
        isShowingAd = true;
        appOpenAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("AppOpenManager", "onAdDismissedFullScreenContent.1");
                        // The caller is notified before the reload starts.
                        callback.onFinished();
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        isShowingAd = false;
                        Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent: 1" + adError.getMessage());
                        callback.onFinished();
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("AppOpenManager", "onAdShowedFullScreenContent.1");
                    }
                });
        appOpenAd.show(myActivity);
    }
    /**
     * LifecycleObserver methods
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        showAdIfAvailable();
    }

    /**
     * ActivityLifecycleCallback methods
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is showing, newly started activities do not replace the activity the ad was
        // shown on.
        if (!isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated on every resume, regardless of isShowingAd.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, not only the tracked one.
        currentActivity = null;
    }

}
