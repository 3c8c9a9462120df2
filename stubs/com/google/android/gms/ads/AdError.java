// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

/** An ad error with its message. */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
