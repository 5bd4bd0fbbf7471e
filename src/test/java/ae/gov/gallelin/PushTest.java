/*
 * Checks push setup through the messages logged under the "Pushwoosh" tag. Start registers for
 * pushes and turns on multi-notification mode, and each of the three bridge calls sends one tag as
 * a one-key JSON object. Delivering a push through NotificationServiceExtension starts
 * MainActivity with the payload as a string extra. The new intent then reaches the running
 * activity without changing the page it shows.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pushwoosh.notification.NotificationServiceExtension;
import com.pushwoosh.notification.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Push notifications. */
public class PushTest extends AppTestBase {

    /**
     * Collects only the message text of each entry under that tag, in logging order, so the tests
     * can use contains.
     */
    private List<String> pushLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Pushwoosh")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void registersAtStartAndSendsTheParentsTags() {
        start(0);
        assertTrue(pushLog().contains("registerForPushNotifications"));
        assertTrue(pushLog().contains("setMultiNotificationMode true"));

        assertEquals("true", invoke("setParentNamePushWoosh", "Amal"));
        assertEquals("true", invoke("setParentEIDPushWoosh", "784-1990-1234567-1"));
        assertEquals("true", invoke("setUserIDPushWoosh", "u42"));
        assertTrue(pushLog().contains("sendTags {\"PP Parent Name\":\"Amal\"}"));
        assertTrue(pushLog().contains("sendTags {\"PP Parent EID\":\"784-1990-1234567-1\"}"));
        assertTrue(pushLog().contains("sendTags {\"PPUserID\":\"u42\"}"));

        // Without its argument, the call answers "false".
        assertEquals("false", invoke("setUserIDPushWoosh"));
    }

    @Test
    public void aPushOpensTheRunningMainActivityWithItsPayload() throws Exception {
        start(0);
        // The payload's "u" field holds JSON as a string, not as a nested object.
        JSONObject payload = new JSONObject().put("title", "School news").put("u", "{\"id\":7}");
        NotificationServiceExtension.deliver(act, new PushMessage(payload));

        Intent opened = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP hands the intent to the running MainActivity instead of
        // creating a new one. NEW_TASK is needed because the start comes from the application
        // context, not from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                opened.getFlags());
        assertTrue(opened.getBooleanExtra("FromNotification", false));
        assertEquals(payload.toString(), opened.getStringExtra("PUSH_RECEIVE_EVENT"));

        // controller.newIntent delivers the intent as the system would to a single-top activity.
        // The activity keeps it as its intent, and cwv stays on home.
        controller.newIntent(opened);
        assertSame(opened, act.getIntent());
        assertEquals(HOME, url());
    }
}
