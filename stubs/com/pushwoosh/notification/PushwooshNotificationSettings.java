/* Stand-in for the push SDK's notification settings; the push service is not rebuilt. */
package com.pushwoosh.notification;

import android.util.Log;

import com.pushwoosh.Pushwoosh;

public class PushwooshNotificationSettings {

    public static void setMultiNotificationMode(boolean on) {
        Log.i(Pushwoosh.TAG, "setMultiNotificationMode " + on);
    }
}
