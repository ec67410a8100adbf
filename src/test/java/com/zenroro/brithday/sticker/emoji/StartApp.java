/*
 * Starts the app under Robolectric the way a launcher would, and prints the visible texts of each
 * screen. After the splash is set up, the test polls for up to 10 seconds, sleeping in real time
 * so timers can fire and idling the main looper so their posts run. It prints again whenever the
 * shown texts change and stops once the splash has started another activity, which is then built
 * from that intent and printed after a short wait.
 */
package com.zenroro.brithday.sticker.emoji;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, run by the README's start command: does what Android's launcher does (the
 * manifest's application, then the activity of its MAIN/LAUNCHER filter), lets the splash count
 * down, starts the screen that the splash opened and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so the splash's layout is
        // in place before the first print.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        print(splash);
        Intent next = null;
        // If the splash starts nothing within 10 s, next stays null and building the next screen
        // below fails.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            String before = texts(splash.getWindow().getDecorView(), new StringBuilder()).toString();
            shadowOf(Looper.getMainLooper()).idle();
            if (!before.equals(texts(splash.getWindow().getDecorView(), new StringBuilder()).toString())) {
                print(splash);
            }
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Half a second of real time, then an idle, lets work the home screen started during setup
        // post its results before printing.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        print(home);
    }

    static void print(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView(), new StringBuilder()));
    }

    static StringBuilder texts(View view, StringBuilder out) {
        // Only shown TextViews with non-empty text are printed, each as [text], in depth-first
        // view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
