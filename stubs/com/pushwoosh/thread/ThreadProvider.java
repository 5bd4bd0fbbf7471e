/* Stand-in for the push SDK's background thread. */
package com.pushwoosh.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadProvider {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
