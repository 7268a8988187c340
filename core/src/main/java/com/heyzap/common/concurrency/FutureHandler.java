/*
 * Callback type used by SettableFuture.addHandler, returning a result of type R.
 */
package com.heyzap.common.concurrency;

/**
 * Receives a finished future's value, or the exception it failed with (then value is null).
 */
public interface FutureHandler<V, R> {
    R handle(V value, Exception exception);
}
