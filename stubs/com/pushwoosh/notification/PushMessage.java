/* Stand-in for the push SDK's message: the payload that the push service delivers. */
package com.pushwoosh.notification;

import org.json.JSONObject;

public class PushMessage {
    private final JSONObject payload;

    public PushMessage(JSONObject payload) {
        this.payload = payload;
    }

    public JSONObject toJson() {
        return payload;
    }
}
