/*
 * Represents one holder's turn in a MutexQueue; unlocking completes its future, which lets the
 * next waiter in.
 */
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

/**
 * A slot of a MutexQueue, held until unlocked.
 */
public class MutexLock {
    /**
     * Package-visible so MutexQueue can wait on it; it is set only once, so a second unlock does
     * nothing.
     */
    final SettableFuture<Void> unlocked = SettableFuture.create();

    public MutexLock() { }

    public void unlock() {
        unlocked.set(null);
    }

    /**
     * Unlocks once the future is done.
     */
    public void bindToFuture(ListenableFuture<?> future, Executor executor) {
        future.addListener(new Runnable() {
            @Override
            public void run() {
                unlock();
            }
        }, executor);
    }
}
