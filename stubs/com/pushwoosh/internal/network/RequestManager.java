/* Stand-in for the push SDK's request manager: handed to InAppRepository by its caller. */
package com.pushwoosh.internal.network;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;

public interface RequestManager {

    <T> Result<T, NetworkException> sendRequestSync(PushRequest<T> request);

    <T> void sendRequest(PushRequest<T> request, Callback<T, NetworkException> callback);
}
