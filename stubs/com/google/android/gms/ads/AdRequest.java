// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

/** An ad request. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
