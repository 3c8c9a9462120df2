// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads.nativead;

/** Options for native ads; its callers set none. */
public class NativeAdOptions {

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
