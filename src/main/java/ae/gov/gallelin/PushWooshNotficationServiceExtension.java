/*
 * Pushwoosh notification extension: when a push message is opened, it starts MainActivity itself
 * and passes the message as JSON, along with a FromNotification flag.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.content.Intent;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

public class PushWooshNotficationServiceExtension extends NotificationServiceExtension {

    @Override
    protected void startActivityForPushMessage(PushMessage message) {
        Context context = getApplicationContext();
        Intent launchIntent = new Intent(context, MainActivity.class);

        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top of the task instead
        // of stacking a new one; NEW_TASK is needed because the start comes from an application
        // context.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra("PUSH_RECEIVE_EVENT", message.toJson().toString());
        launchIntent.putExtra("FromNotification",true);



        context.startActivity(launchIntent);
    }
}
