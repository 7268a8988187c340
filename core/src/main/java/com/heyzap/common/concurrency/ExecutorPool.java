/*
 * Holds one scheduled pool of two daemon threads, made when the class loads and shared by every
 * caller of getInstance; nothing here shuts it down.
 */
package com.heyzap.common.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's one shared scheduled executor. Its threads are daemons, so they never keep the app's
 * process alive.
 */
public final class ExecutorPool {
    /**
     * Two core threads, so at most two scheduled tasks run at the same time and the rest wait
     * their turn.
     */
    private static final ScheduledExecutorService INSTANCE = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "heyzap-pool");
            thread.setDaemon(true);
            return thread;
        }
    });

    private ExecutorPool() { }

    public static ScheduledExecutorService getInstance() {
        return INSTANCE;
    }
}
