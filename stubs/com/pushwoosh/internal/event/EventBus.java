/* Stand-in for the push SDK's event bus: hands each event to the listeners of its class. */
package com.pushwoosh.internal.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    private static final Map<Class<?>, List<EventListener<?>>> LISTENERS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> void sendEvent(T event) {
        List<EventListener<?>> listeners = LISTENERS.get(event.getClass());
        if (listeners != null) {
            for (EventListener<?> listener : listeners) {
                ((EventListener<T>) listener).onReceive(event);
            }
        }
    }

    public static <T> Subscription subscribe(Class<T> type, EventListener<T> listener) {
        final List<EventListener<?>> listeners = LISTENERS.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }
}
