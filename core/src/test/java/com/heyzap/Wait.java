/*
 * Pumps the main looper in a loop so callbacks posted from background threads get to run, polling
 * a condition every 5 ms for up to 15 s and failing the test on timeout; forResult waits the same
 * way for a Future.
 */
package com.heyzap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** Runs the main looper while the SDK's own threads work, until a condition holds. */
public final class Wait {
    private Wait() { }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(5);
        }
    }

    public static <V> V forResult(final Future<V> future) throws Exception {
        until(future::isDone);
        // isDone already holds here, so get returns at once or throws the future's failure wrapped
        // in ExecutionException.
        return future.get();
    }
}
