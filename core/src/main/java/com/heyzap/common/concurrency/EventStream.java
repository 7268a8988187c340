/*
 * Records every event and hands each listener the full history, then every later event. Both
 * methods hold the stream's lock, so an event sent while a listener is being added reaches it
 * exactly once. Delivery goes through the listener's executor, and with a direct executor the
 * listener runs while that lock is held.
 */
package com.heyzap.common.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Events sent over time. A listener gets every event, also those sent before it was added.
 */
public class EventStream<T> {
    public interface EventListener<T> {
        void onEvent(T event);
    }

    /**
     * Never cleared, so the replay always starts from the first event sent.
     */
    private final List<T> events = new ArrayList<>();
    private final List<EventListener<T>> listeners = new ArrayList<>();

    public synchronized void sendEvent(T event) {
        events.add(event);
        for (EventListener<T> listener : listeners) {
            listener.onEvent(event);
        }
    }

    public synchronized void addListener(final EventListener<T> listener, final Executor executor) {
        EventListener<T> delivering = new EventListener<T>() {
            @Override
            public void onEvent(final T event) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        listener.onEvent(event);
                    }
                });
            }
        };
        listeners.add(delivering);
        // Replay runs after registering and under the same lock, so no event sent meanwhile is
        // missed or delivered twice.
        for (T event : events) {
            delivering.onEvent(event);
        }
    }
}
