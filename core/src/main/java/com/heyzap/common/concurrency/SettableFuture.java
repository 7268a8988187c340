/*
 * Exposes Guava's protected completion methods and adds a callback that gets the value or the
 * exception in one call. Only the first completion counts; later set or setException calls return
 * false.
 */
package com.heyzap.common.concurrency;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A future completed once, from outside, with a value or an exception.
 */
public final class SettableFuture<V> extends AbstractFuture<V> {

    private SettableFuture() { }

    public static <V> SettableFuture<V> create() {
        return new SettableFuture<>();
    }

    @Override
    public boolean set(V value) {
        // Made public here, as AbstractFuture keeps it protected.
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    /**
     * Runs the handler on the executor once this future is done, with its value or its exception.
     */
    public <R> void addHandler(final FutureHandler<V, R> handler, Executor executor) {
        addListener(new Runnable() {
            @Override
            public void run() {
                V value = null;
                Exception exception = null;
                try {
                    // The listener runs only once the future is done, so getDone never blocks.
                    value = Futures.getDone(SettableFuture.this);
                } catch (ExecutionException e) {
                    // A cause that is not an Exception, such as an Error, is passed as the
                    // wrapping ExecutionException.
                    exception = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                } catch (RuntimeException e) {
                    // A cancellation lands here as a CancellationException.
                    exception = e;
                }
                handler.handle(value, exception);
            }
        }, executor);
    }
}
