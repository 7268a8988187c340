/*
 * Links a task and a delay schedule: the task runs once at start, and each call to the task's
 * retry either schedules another run after the next delay or, once the delays run out, calls
 * onCancelled. The manager wires itself into the task at construction, so retry works only after
 * that.
 */
package com.heyzap.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task, and again each time it asks to retry, after the schedule's next delay. A retry after
 * the schedule's last delay cancels the task instead.
 */
public class RetryManager {
    private final RetryableTask task;
    private final CustomArraySchedule schedule;
    private final ScheduledExecutorService executor;

    public RetryManager(RetryableTask task, CustomArraySchedule schedule, ScheduledExecutorService executor) {
        this.task = task;
        this.schedule = schedule;
        this.executor = executor;
        // Sets the nested class's private field; without it the task's retry has no manager to
        // call.
        task.retryManager = this;
    }

    /**
     * Runs the first try at once.
     */
    public void start() {
        // Runs on the caller's thread; a UIThreadRetryableTask posts its body to the main thread.
        task.run();
    }

    void retry() {
        int delay = schedule.nextDelaySeconds();
        // With delays {5, 30}, retries wait 5 then 30 seconds, and a third retry cancels the task.
        if (delay < 0) {
            task.onCancelled();
        } else {
            executor.schedule(task, delay, TimeUnit.SECONDS);
        }
    }

    /**
     * Delays in seconds, one for each retry.
     */
    public static class CustomArraySchedule {
        private final int[] seconds;
        private int next = 0;

        public CustomArraySchedule(int[] seconds) {
            this.seconds = seconds;
        }

        /** The next delay, or -1 once every delay has been used. */
        synchronized int nextDelaySeconds() {
            // Synchronized so concurrent retries each take a distinct delay.
            return next < seconds.length ? seconds[next++] : -1;
        }
    }

    public abstract static class RetryableTask implements Runnable {
        private RetryManager retryManager;

        public void retry() {
            retryManager.retry();
        }

        public abstract void onCancelled();
    }

    /**
     * A task whose tries run on the main thread.
     */
    public abstract static class UIThreadRetryableTask extends RetryableTask {
        @Override
        public void run() {
            // Whichever thread runs the try, the body is posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread();
                }
            });
        }

        public abstract void runOnUiThread();
    }
}
