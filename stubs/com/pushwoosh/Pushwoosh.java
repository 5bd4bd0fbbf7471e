/*
 * Stand-in for the push SDK's entry point (the served 4.x has another API). The push service is not
 * rebuilt: registration and tags are logged under the tag "Pushwoosh".
 */
package com.pushwoosh;

import android.util.Log;

import com.pushwoosh.tags.TagsBundle;

import java.util.UUID;

public class Pushwoosh {
    public static final String TAG = "Pushwoosh";
    private static final Pushwoosh INSTANCE = new Pushwoosh();
    private final HwidProvider hwidProvider = new HwidProvider();

    public static Pushwoosh getInstance() {
        return INSTANCE;
    }

    public void registerForPushNotifications() {
        Log.i(TAG, "registerForPushNotifications");
    }

    public void sendTags(TagsBundle tags) {
        Log.i(TAG, "sendTags " + tags.toJson());
    }

    public HwidProvider getHwidProvider() {
        return hwidProvider;
    }

    /** The device's id for the push service, made once per process. */
    public static class HwidProvider {
        private final String hwid = UUID.randomUUID().toString();

        public String getHwid() {
            return hwid;
        }
    }
}
