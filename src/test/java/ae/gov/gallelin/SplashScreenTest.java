/*
 * Tests the launch screen through Robolectric activity controllers. On a normal launch it shows
 * its layout, then starts MainActivity one second later and finishes. Pausing before that second
 * passes cancels the pending start, and resuming schedules it again. An intent flagged as coming
 * from a notification starts MainActivity at once, and an intent brought to front only finishes.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private ActivityController<SplashScreen> launch(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the delayed start is
        // already scheduled when this returns.
        return Robolectric.buildActivity(SplashScreen.class, intent).setup();
    }

    @Test
    public void showsItsLayoutThenStartsMainActivityAfterOneSecond() {
        SplashScreen splash = launch(new Intent()).get();
        assertNotNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0));

        // Nothing has started after 900 ms; the next 100 ms reaches the 1000 ms delay.
        AppTestBase.idle(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        AppTestBase.idle(100);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingBeforeTheDelayCancelsTheStart() {
        ActivityController<SplashScreen> controller = launch(new Intent());
        AppTestBase.idle(500);
        // Pausing at 500 ms removes the pending start, so a further 1000 ms starts nothing.
        controller.pause();
        AppTestBase.idle(1000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        // Resuming schedules the start anew, so one more second is enough.
        controller.resume();
        AppTestBase.idle(1000);
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void fromANotificationStartsMainActivityAtOnce() {
        // The FromNotification extra skips the delay, so MainActivity is already started when
        // setup returns.
        SplashScreen splash = launch(new Intent().putExtra("FromNotification", true)).get();
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void broughtToFrontOnlyFinishes() {
        // An activity that finishes in onCreate goes no further through its lifecycle
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertNull(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0));
    }
}
