/*
 * Adapts the main looper's Handler to ExecutorService so futures and listeners can move work onto
 * the main thread.
 */
package com.heyzap.common.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs each task on the main thread. It is never shut down.
 */
public class UIThreadExecutorService extends AbstractExecutorService {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        // Posting queues the task even when called on the main thread, so it runs later, not
        // inline.
        handler.post(command);
    }

    @Override
    public void shutdown() { }

    @Override
    public List<Runnable> shutdownNow() {
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return false;
    }

    @Override
    public boolean isTerminated() {
        return false;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        // Returns at once without waiting, since the service never terminates.
        return false;
    }
}
