/*
 * Checks the settings page, which is page 1 shown in nwv, and the bridge that its script calls
 * through invoke2. Opening the page sets the title, loads settings.html, pushes a "settings"
 * marker onto act.history and selects side panel entry 8. getPreferences packs four settings into
 * a four-character binary string in this order: language, parent, shake, shakeInfo. Each change
 * call writes its value to shared preferences, so a restart reads back the same string.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

/** The settings page and its bridge. */
public class SettingsPageTest extends AppTestBase {

    @Test
    public void opensAsPageOneWithItsTitleHistoryAndSelection() {
        start(0);
        page(HOME);
        page("file:///android_asset/www/core/index.html#/0/contact");
        act.loadPage(1);
        assertEquals("Settings", act.titleView.getText().toString());
        assertEquals("file:///android_asset/www/settings/settings.html", act.nwv.getUrl());
        assertEquals("settings", act.history.peek());
        // The page shown before settings stays just below the marker in the history.
        assertEquals("file:///android_asset/www/core/index.html#/0/contact", act.history.get(act.history.size() - 2));
        assertEquals(8, act.currentSelection);

        // Opened again, it keeps one settings entry and re-runs the page's init()
        act.loadPage(0);
        act.loadPage(1);
        assertEquals(1, act.history.lastIndexOf("settings") - act.history.indexOf("settings") + 1);
        // The second open runs init() in the already loaded page instead of loading the file
        // again, and the history still holds a single "settings" entry.
        assertEquals("javascript: init();", act.nwv.getUrl());
    }

    @Test
    public void theBridgeStoresEachSettingInItsBit() {
        prefs().edit().putInt("lang", 0).putInt("parent", 0).putInt("shake", 1).putInt("shakeInfo", 1).commit();
        start(0);
        // The stored values lang 0, parent 0, shake 1 and shakeInfo 1 read back as "0011".
        assertEquals("0011", invoke2("getPreferences"));

        assertEquals("true", invoke2("changeIsParent", "1"));
        assertEquals("true", invoke2("changeShake", "0"));
        assertEquals("true", invoke2("changeShakeInfo", "0"));
        assertEquals("0100", invoke2("getPreferences"));
        assertEquals(1, prefs().getInt("parent", 0));
        assertEquals(0, prefs().getInt("shake", 1));
        assertEquals(0, prefs().getInt("shakeInfo", 1));

        invoke2("changeLanguage", "1");
        assertEquals("1100", invoke2("getPreferences"));
        // Constants.pref holds the same bits as an int: "1100" parsed in base 2 gives 12.
        assertEquals(Constants.pref, Integer.parseInt(act.nativeBridge.invoke("", "getPreferences", new String[0]), 2));

        // Started again, the stored preferences give the same bits, and a parent starts at the portal
        controller.pause().stop().destroy();
        start(-1);
        assertEquals("1100", invoke2("getPreferences"));
        // With the stored parent bit set, the restart opens the parent portal, in Arabic because
        // language 1 was stored.
        assertEquals(Constants.URL.PARENT_PORTAL, url());
        assertEquals(1, act.currentLanguage);
        // changeShake with no argument answers "false".
        assertEquals("false", invoke2("changeShake"));
    }

    @Test
    public void changeHeaderAndRemoveHeaderSetTheNativeTitle() {
        start(0);
        act.loadPage(1);
        invoke2("changeHeader", "Preferences");
        assertEquals("Preferences", act.titleView.getText().toString());
        invoke2("removeHeader");
        assertEquals("", act.titleView.getText().toString());

        // The map keeps its own title
        act.loadPage(2);
        // On page 2 changeHeader is ignored, and the title stays Constants.MAP[0].
        invoke2("changeHeader", "Other");
        assertEquals(Constants.MAP[0], act.titleView.getText().toString());
    }
}
