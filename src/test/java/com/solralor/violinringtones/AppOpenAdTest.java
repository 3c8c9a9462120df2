/*
 * Follows one app-open ad through the splash. The ad loads while the splash waits and shows when
 * the splash's delayed task runs. The hand-off to Activity_Disclaimer waits until the ad closes, a
 * replacement loads, and that replacement is shown and let go when an activity next comes to the
 * foreground. Setting AppOpenAd.next before the looper idles picks which ad the next load
 * delivers, as the assertions after it show.
 */
package com.solralor.violinringtones;

import static com.solralor.violinringtones.Screens.idle;
import static com.solralor.violinringtones.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.solralor.violinringtones.personalads.AppOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Alone in its class: ProcessLifecycleOwner keeps its observers for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    @Test
    public void handedAdShowsAtSplashAndOnComingToForeground() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<Activity_SplashScreen> splash = Robolectric.buildActivity(Activity_SplashScreen.class).create();
        AppOpenAd first = new AppOpenAd();
        AppOpenAd.next = first;
        splash.start().resume();
        // 4800 ms is just short of the splash's five seconds, as FirstLaunchTest times it, so the
        // ad is loaded but not yet shown.
        idle(4800);
        AppOpenManager manager = Activity_SplashScreen.appOpenManager;
        assertSame(first, manager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);

        // Running exactly one task shows the ad without also running what follows it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(AppOpenManager.isShowingAd);
        assertNull(nextStarted());
        // While an ad shows, a second request must not run its callback; fail would throw if it
        // did.
        manager.showAdIfAvailableWithCallback(splash.get(), () -> fail("a second show went on"));

        AppOpenAd second = new AppOpenAd();
        AppOpenAd.next = second;
        // Idling runs the queued tasks: the ad closes, the splash moves on to the disclaimer, and
        // the next load picks up the replacement set just before.
        idle(0);
        assertFalse(AppOpenManager.isShowingAd);
        assertEquals(Activity_Disclaimer.class.getName(), nextStarted());
        assertSame(second, manager.appOpenAd);

        splash.pause().stop().destroy();
        // Destroying the splash does not release the held ad.
        idle(1000);
        assertSame(second, manager.appOpenAd);
        // Coming back to the foreground shows the held ad; it is dismissed and let go.
        Robolectric.buildActivity(Activity_Disclaimer.class).setup();
        assertNull(manager.appOpenAd);
        assertFalse(AppOpenManager.isShowingAd);
    }
}
