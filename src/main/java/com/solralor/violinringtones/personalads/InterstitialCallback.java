package com.solralor.violinringtones.personalads;

/** Told when an interstitial is over, or when none was shown. */
public interface InterstitialCallback {
    void onComplete();
}
