/* Stand-in for the push SDK's RequestCallback: logs a failed request on the given executor. */
package com.pushwoosh.function;

import com.pushwoosh.internal.network.NetworkException;
import com.pushwoosh.internal.network.PushRequest;
import com.pushwoosh.internal.utils.PWLog;

import java.util.concurrent.Executor;

public class RequestCallback<T> implements Callback<T, NetworkException> {
    private final PushRequest<T> request;
    private final Executor executor;

    public RequestCallback(PushRequest<T> request, Executor executor) {
        this.request = request;
        this.executor = executor;
    }

    @Override
    public void process(final Result<T, NetworkException> result) {
        executor.execute(() -> {
            if (!result.isSuccess()) {
                PWLog.warn("RequestCallback", request.getMethod() + " failed", result.getException());
            }
        });
    }
}
