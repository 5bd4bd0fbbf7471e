/* Stand-in for the push SDK's event listener. */
package com.pushwoosh.internal.event;

public interface EventListener<T> {
    void onReceive(T event);
}
