// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads;

/** The error a failed ad load reports. */
public class LoadAdError extends AdError {
    /** With no ad server every load ends here. */
    public static final String NO_FILL = "No fill.";

    public LoadAdError(String message) {
        super(message);
    }
}
