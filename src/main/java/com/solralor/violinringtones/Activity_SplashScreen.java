/*
 * Launch screen that preloads ads and, after a 5000 ms delay, shows an app-open ad if one is
 * available, then routes the user. The routing uses two flags from the "NViolinPref" preferences:
 * "inst" (set by Activity_Disclaimer) and "per" (set by Activity_Permission). Unaccepted terms
 * lead to Activity_Disclaimer. Missing permissions or a false "per" lead to Activity_Permission.
 * Otherwise the user goes to Open_activity. Navigation happens only from the ad's finished
 * callback.
 */
package com.solralor.violinringtones;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solralor.violinringtones.personalads.AdsManager;
import com.solralor.violinringtones.personalads.AppOpenManager;

import java.util.ArrayList;
import java.util.List;

public class Activity_SplashScreen extends AppCompatActivity {
    public SharedPreferences prefs;
    public boolean disclaimerAccepted = false;
    public boolean permissionGranted = false;
    public Intent nextIntent;
    public ViolinPreferences preferences;
    public AdsManager adHelper;
    /**
     * Static, so other classes can read whether an ad is currently on screen.
     */
    public static boolean isAdShowing;
    /**
     * Static, holding the app-open manager created in onCreate.
     */
    public static AppOpenManager appOpenManager;

    public boolean checkPermissions() {

        List<String> permissionsNeeded = new ArrayList<>();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionsNeeded.isEmpty()) {
            return true;
        } else {
            ActivityCompat.requestPermissions(this, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 2000);
            return false;
        }
    }

    /**
     * checkPermissions runs first in the condition and, when a permission is missing, also starts
     * a request with code 2000 before this routes to Activity_Permission.
     */
    public void navigateNext() {
        if (disclaimerAccepted) {
            if (checkPermissions() && permissionGranted) {
                nextIntent = new Intent(getApplicationContext(), Open_activity.class);
            } else {
                nextIntent = new Intent(getApplicationContext(), Activity_Permission.class);
            }
        } else {
            nextIntent = new Intent(getApplicationContext(), Activity_Disclaimer.class);
        }
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(nextIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this task's activities with the same affinity. The delayed
        // runnable then sees isFinishing() and stops.
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        preferences = ViolinPreferences.getInstance();
        adHelper = AdsManager.getInstance(this);
        adHelper.setAdsEnabled("true");
        isAdShowing = true;
        // Check if accepted terms
        prefs = getSharedPreferences("NViolinPref", MODE_PRIVATE);
        disclaimerAccepted = prefs.getBoolean("inst", false);
        permissionGranted = prefs.getBoolean("per", false);

        appOpenManager = new AppOpenManager(ViolinPreferences.getInstance());
        isAdShowing = false;
        // Loads an interstitial only if the AdsManager singleton has none cached, so restarting
        // the splash does not trigger a second load.
        if (adHelper.interstitialAd == null) {
            adHelper.loadInterstitialAd(getApplicationContext(), ViolinPreferences.interstitialAdUnitId);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing goes on once the user has left with back.
                if (isFinishing()) {
                    return;
                }
                // The callback is the only place that calls navigateNext.
                appOpenManager.showAdIfAvailableWithCallback(Activity_SplashScreen.this, new AppOpenManager.AdFinishedCallback() {
                    @Override
                    public void onFinished() {
                        isAdShowing = false;
                        navigateNext();
                    }
                });
            }
        }, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
