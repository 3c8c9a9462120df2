// Stand-in for the ad SDK, which no registry serves: there is no ad server here.
package com.google.android.gms.ads.initialization;

/** The ad SDK's start-up status; its callers read nothing from it. */
public class InitializationStatus {
}
