/*
 * Runs the app's launch path headless as a JUnit test, so it can be started from main or by any
 * JUnit runner. main runs the single test, prints each failure's stack trace and exits with 0 on
 * success and 1 otherwise. The test needs its steps in order: it sets up the lifecycle provider,
 * builds the launcher activity, lets the main looper pass the splash delay, then builds whichever
 * activity the splash started and walks its view tree.
 */
package com.solralor.violinringtones;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a device would, with Robolectric as the host: the manifest's application, the
 * activity it declares MAIN/LAUNCHER, the splash's 5 s, and then prints the screen reached and
 * its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The lifecycle initializer is set up before any activity, so ProcessLifecycleOwner exists
        // when the app's code starts observing it.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Robolectric.buildActivity(activityClass(launch), launch).setup();
        // idleFor runs every main-looper task due within the next 5 seconds, including the
        // splash's delayed hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // This is null if nothing was started in that time; activityClass then throws, and the
        // test reports the exception.
        Intent next = shadowOf(application).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Turns the intent's explicit component into a class; asSubclass throws ClassCastException
        // if that class is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped along with all its children, so hidden text
        // is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
