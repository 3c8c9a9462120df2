// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads.initialization;

/** Told when the ad SDK has started. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
