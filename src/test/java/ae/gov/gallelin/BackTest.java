/*
 * Drives MainActivity's back handling through the key event, the title bar's back button and the
 * page's handleBack command. The tests check in turn the history walk, what closes before any
 * navigation, external and native-page entries, the 500 ms guard, and finishing.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

/** Back. */
public class BackTest extends AppTestBase {
    private static final String CONTACT = "file:///android_asset/www/core/index.html#/0/contact";
    private static final String DIRECTORY = "file:///android_asset/www/core/index.html#/0/directory?tab=0";

    /**
     * Waits 600 ms after each press so that the next press clears the 500 ms guard.
     */
    private boolean back() {
        boolean handled = act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(600);
        return handled;
    }

    @Test
    public void backWalksTheHistoryThenFinishes() {
        start(0);
        page(HOME);
        page(CONTACT);
        page(DIRECTORY);
        // bar(0) is the back button in the English layout. It shows while there is history and is
        // hidden again on home.
        assertEquals(View.VISIBLE, bar(0).getVisibility());

        assertTrue(back());
        assertEquals(CONTACT, url());
        // Back only asks cwv to load the previous URL; page() then plays the engine finishing that
        // load before the next press.
        page(CONTACT);
        assertTrue(back());
        assertEquals(HOME, url());
        assertEquals(View.GONE, bar(0).getVisibility());
        page(HOME);
        assertFalse(act.isFinishing());
        // With nothing behind home, back still returns true and finishes the activity.
        assertTrue(back());
        assertTrue(act.isFinishing());
    }

    @Test
    public void theDrawerThenTheOverlaysCloseFirst() {
        start(0);
        page(HOME);
        page(CONTACT);
        // An open drawer, then the happiness overlay, each take the press before history does, and
        // neither changes cwv's URL.
        act.layout.openDrawer(act.sidePanel, false);
        assertTrue(back());
        settle();
        assertFalse(act.layout.isDrawerOpen(act.sidePanel));
        assertEquals(CONTACT, url());

        invoke("openHappinessMeter", "https://meter.example/vote");
        assertTrue(back());
        assertEquals("happiness://done", shadowOf(act.happinessWebview).getLastLoadedUrl());
        assertEquals(CONTACT, url());
    }

    @Test
    public void anExternalEntryIsNeverPassed() {
        start(0);
        page(HOME);
        page("https://elsewhere.example/");
        assertTrue(back());
        // Back from an external page leaves cwv on it and keeps the "external" marker on top of
        // the history stack.
        assertEquals("https://elsewhere.example/", url());
        assertEquals("external", act.history.peek());
    }

    @Test
    public void settingsAndMapEntriesReopenTheirPages() {
        start(0);
        page(HOME);
        Constants.mapFromHome = true;
        // Page 2 is the map and page 1 is settings. With mapFromHome set, back from settings
        // reopens the map with its new-schools title, then returns home.
        act.loadPage(2);
        act.loadPage(1);
        assertTrue(back());
        assertEquals(2, act.currentPage);
        assertEquals(Constants.NEW_SCHOOLS[0], act.titleView.getText().toString());
        assertTrue(back());
        assertEquals(0, act.currentPage);
        assertEquals(HOME, url());
    }

    @Test
    public void aSecondPressWithin500msIsSwallowed() {
        start(0);
        page(HOME);
        page(CONTACT);
        page(DIRECTORY);
        // handleBack is called directly, so no idle separates the presses. The second press
        // returns true but leaves the URL, and only after 501 ms does the third one move on.
        assertTrue(act.handleBack());
        page(CONTACT);
        assertTrue(act.handleBack());
        assertEquals(CONTACT, url());
        idle(501);
        assertTrue(act.handleBack());
        assertEquals(HOME, url());
    }

    @Test
    public void theTitleBarsBackAndThePagesHandleBack() {
        // -1 stores no start page, so this is a first run. The title bar's back button hides
        // itself and does not finish the activity.
        start(-1);
        act.back(bar(0));
        assertEquals(View.GONE, bar(0).getVisibility());
        assertFalse(act.isFinishing());

        // Off the welcome page with nothing left, back goes home
        idle(600);
        page("file:///android_asset/www/core/index.html#/0/contact");
        // Goes through invoke, the same path that page JavaScript takes.
        invoke("handleBack");
        assertEquals(HOME, url());
        assertFalse(act.isFinishing());

        page(HOME);
        idle(600);
        invoke("handleBack");
        assertTrue(act.isFinishing());
    }
}
