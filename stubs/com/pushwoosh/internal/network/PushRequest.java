/* Stand-in for the push SDK's request: a method of the push API and its parameters. */
package com.pushwoosh.internal.network;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushRequest<T> {

    public abstract String getMethod();

    protected void buildParams(JSONObject params) throws JSONException {
    }
}
