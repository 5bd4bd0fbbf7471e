/* Stand-in for the push SDK's event subscription. */
package com.pushwoosh.internal.event;

public interface Subscription {
    void unsubscribe();
}
