/*
 * Polls a condition for up to 10 seconds of real time, idling the main looper between checks.
 */
package com.zenroro.brithday.sticker.emoji;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets background work (timers, AsyncTasks, ad callbacks) post to the main looper until the
 * condition holds.
 */
public final class Waiting {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns without idling;
        // otherwise each round fails the test once the deadline passes, then idles and sleeps 20
        // ms.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
