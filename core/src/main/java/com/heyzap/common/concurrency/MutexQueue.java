/*
 * Chains each new lock onto the last one handed out, so slots form a strict line; a holder that
 * never unlocks stalls every later request.
 */
package com.heyzap.common.concurrency;

import java.util.concurrent.Executor;

/**
 * Hands out slots one at a time, in the order they were asked for: the next slot is granted when
 * the lock of the one before it is unlocked.
 */
public class MutexQueue {
    private final Executor executor;
    /**
     * The lock of the latest request, whose release grants the next slot.
     */
    private MutexLock last;

    public MutexQueue(Executor executor) {
        this.executor = executor;
    }

    public synchronized SettableFuture<MutexLock> awaitNextSlot() {
        final SettableFuture<MutexLock> slot = SettableFuture.create();
        final MutexLock lock = new MutexLock();
        // Swapped under the lock so each request waits on exactly its predecessor: with A granted,
        // B waits on A and C waits on B.
        MutexLock before = last;
        last = lock;
        // A free queue grants the slot at once.
        if (before == null || before.unlocked.isDone()) {
            slot.set(lock);
        } else {
            before.unlocked.addListener(new Runnable() {
                @Override
                public void run() {
                    slot.set(lock);
                }
            }, executor);
        }
        return slot;
    }
}
