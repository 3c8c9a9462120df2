// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

/** Told when an ad fails to load. */
public abstract class AdListener {
    public abstract void onAdFailedToLoad(LoadAdError adError);
}
