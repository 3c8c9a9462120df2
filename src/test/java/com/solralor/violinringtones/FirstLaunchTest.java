package com.solralor.violinringtones;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Test
    public void firstLaunchOpensDisclaimerAfterFiveSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Activity_SplashScreen.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(Activity_SplashScreen.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4800));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Activity_Disclaimer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
