/*
 * The application object: onCreate stores itself in a static field, opens the private
 * "violinringtone" preferences and starts Mobile Ads initialization. Activities reach it through
 * getInstance, which throws until onCreate has run, and read the static ad unit IDs for their
 * banner, native, interstitial and app-open requests. isNetworkAvailable gives a connectivity
 * check at call time.
 */
package com.solralor.violinringtones;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class ViolinPreferences extends Application
{
    public static ViolinPreferences instance;
    public ViolinPreferences application;
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Mutable statics read by the activities and ad managers at the moment each load is requested.
     */
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
    public static String appOpenAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";

    /**
     * Fails with IllegalStateException instead of returning null when called before the
     * application's onCreate.
     */
    public synchronized static ViolinPreferences getInstance() {
        if(instance == null) {
            throw new IllegalStateException(ViolinPreferences.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; with no active
        // network the result is false.
        return activeNetInfo != null && activeNetInfo.isConnected();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Installs a VM policy built with no detections set, replacing the current one for the
        // whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        application = this;
        instance = this;
        sharedPreferences = getSharedPreferences("violinringtone", MODE_PRIVATE);
        preferencesEditor = sharedPreferences.edit();
        preferencesEditor.commit();
        // The completion listener is empty, so nothing waits on initialization before the
        // activities request ads.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
    }
}
