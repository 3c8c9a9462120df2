/*
 * Walks the first run of the app. It covers the splash's five-second hand-off and how the splash
 * picks the next screen from the stored "inst" and "per" flags and the storage permission. It also
 * covers the disclaimer and permission screens that set those flags, the app-open ad loaded while
 * the splash waits, and the application's network check. nextStarted is compared with the class
 * name of the screen expected next, and null means nothing was started.
 */
package com.solralor.violinringtones;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static com.solralor.violinringtones.Screens.app;
import static com.solralor.violinringtones.Screens.flags;
import static com.solralor.violinringtones.Screens.idle;
import static com.solralor.violinringtones.Screens.nextStarted;
import static com.solralor.violinringtones.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.solralor.violinringtones.personalads.AppOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /**
     * Launches a new splash as the launcher would and returns what started after the full five
     * seconds, so flags changed between calls take effect.
     */
    private String launchAfterSplash() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(Activity_SplashScreen.class, launch).setup();
        idle(5000);
        return nextStarted();
    }

    @Test
    public void firstLaunchOpensDisclaimerAfterFiveSeconds() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Confirms the manifest's launcher activity is the splash, so the other tests can build it
        // directly.
        assertEquals(Activity_SplashScreen.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(Activity_SplashScreen.class, launch).setup();
        // At 4800 ms nothing has started, and 200 ms more reaches 5000 and opens the disclaimer,
        // which pins the delay between the two.
        idle(4800);
        assertNull(nextStarted());
        idle(200);
        assertEquals(Activity_Disclaimer.class.getName(), nextStarted());
    }

    @Test
    public void withNoAppOpenAdSplashGoesOnAtOnceAndReloads() {
        Robolectric.buildActivity(Activity_SplashScreen.class).setup();
        idle(4800);
        // Set after the 4800 ms, so the splash had no ad when its delay ran out and moved on at
        // once; the load that follows delivers this ad.
        AppOpenAd handed = new AppOpenAd();
        AppOpenAd.next = handed;
        idle(200);
        assertEquals(Activity_Disclaimer.class.getName(), nextStarted());
        AppOpenManager manager = Activity_SplashScreen.appOpenManager;
        assertSame(handed, manager.appOpenAd);
        assertTrue(manager.isAdAvailable());
        // Pushing loadTime back by 4 × 3,600,000 + 1000 ms puts the ad one second past four hours
        // old, and isAdAvailable turns false where it was true just before.
        manager.loadTime = new Date().getTime() - 4 * 3600000L - 1000;
        assertFalse(manager.isAdAvailable());
    }

    @Test
    public void splashRoutesByStoredFlagsAndHeldPermission() {
        // With only "inst" stored the permission screen comes next; adding "per" still leads
        // there, and home opens only once the permission is actually granted.
        flags().edit().putBoolean("inst", true).commit();
        assertEquals(Activity_Permission.class.getName(), launchAfterSplash());

        flags().edit().putBoolean("per", true).commit();
        assertEquals(Activity_Permission.class.getName(), launchAfterSplash());

        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE);
        assertEquals(Open_activity.class.getName(), launchAfterSplash());
    }

    @Test
    public void disclaimerAllowStoresFlagAndOpensPermissionScreen() {
        Activity_Disclaimer disclaimer = start(Activity_Disclaimer.class);
        // Allow stores inst as true, opens the permission screen and closes the disclaimer.
        disclaimer.allowButton.performClick();
        assertTrue(flags().getBoolean("inst", false));
        assertEquals(Activity_Permission.class.getName(), nextStarted());
        assertTrue(disclaimer.isFinishing());
    }

    @Test
    public void disclaimerNotNowClosesAndStoresNothing() {
        Activity_Disclaimer disclaimer = start(Activity_Disclaimer.class);
        // Not now closes without storing inst or starting anything, so a later launch still counts
        // as a first one and shows the disclaimer.
        disclaimer.notNowButton.performClick();
        assertTrue(disclaimer.isFinishing());
        assertFalse(flags().contains("inst"));
        assertNull(nextStarted());
    }

    @Test
    public void permissionAllowWithPermissionHeldOpensHome() {
        // With the permission already held, Allow stores per and goes straight to home.
        shadowOf(app()).grantPermissions(READ_EXTERNAL_STORAGE);
        Activity_Permission screen = start(Activity_Permission.class);
        screen.findViewById(R.id.tvAllow).performClick();
        assertTrue(flags().getBoolean("per", false));
        assertEquals(Open_activity.class.getName(), nextStarted());
    }

    @Test
    public void permissionRequestGrantedOrRefused() {
        Activity_Permission screen = start(Activity_Permission.class);
        screen.findViewById(R.id.tvAllow).performClick();
        // Without the permission, Allow asks for READ_EXTERNAL_STORAGE under request code 2000 and
        // starts nothing yet.
        assertEquals(2000, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertNull(nextStarted());
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(READ_EXTERNAL_STORAGE, asked[0]);

        // Refused while a rationale may still show: nothing happens.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(2000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowToast.getLatestToast());

        // A denial with no rationale left to show, as after the user stops the prompts, only
        // toasts the way to settings and still stores no per flag.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false);
        screen.onRequestPermissionsResult(2000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Go to settings and enable permissions", ShadowToast.getTextOfLatestToast());
        assertFalse(flags().contains("per"));

        // A grant stores per and opens home.
        screen.onRequestPermissionsResult(2000, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(flags().getBoolean("per", false));
        assertEquals(Open_activity.class.getName(), nextStarted());
    }

    @Test
    public void applicationIsTheManifestsAndTellsTheNetworkState() {
        // The manifest's application class is ViolinPreferences, and getInstance returns that same
        // object.
        assertTrue(app() instanceof ViolinPreferences);
        assertSame(app(), ViolinPreferences.getInstance());
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as available; a disconnected network or no
        // network at all makes isNetworkAvailable false.
        assertTrue(ViolinPreferences.getInstance().isNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ViolinPreferences.getInstance().isNetworkAvailable());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ViolinPreferences.getInstance().isNetworkAvailable());
    }
}
