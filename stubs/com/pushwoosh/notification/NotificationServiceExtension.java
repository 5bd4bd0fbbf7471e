/*
 * Stand-in for the push SDK's notification extension. The push service is not rebuilt: deliver is
 * the entry that it would call for each push. It creates the extension class that the manifest's
 * <meta-data> names and hands it the message with the application context.
 */
package com.pushwoosh.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class NotificationServiceExtension {
    static final String META_DATA = "com.pushwoosh.notification_service_extension";
    private Context applicationContext;

    public static void deliver(Context context, PushMessage message) throws ReflectiveOperationException, PackageManager.NameNotFoundException {
        Context app = context.getApplicationContext();
        ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        NotificationServiceExtension extension = (NotificationServiceExtension)
                Class.forName(info.metaData.getString(META_DATA)).getDeclaredConstructor().newInstance();
        extension.applicationContext = app;
        extension.startActivityForPushMessage(message);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    protected abstract void startActivityForPushMessage(PushMessage message);
}
