/*
 * Switches between language 0 and language 1 from the drawer header, the settings page and the
 * side-panel flag. The tests check everything the switch moves: drawer side, labels, chat icon,
 * title bar order, saved preference, the packed pref bit, and URLs rewritten for the new language.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;

/** Switching between English and Arabic. */
public class LanguageTest extends AppTestBase {

    private void assertArabic() {
        assertEquals(1, act.currentLanguage);
        assertEquals(Gravity.RIGHT, ((DrawerLayout.LayoutParams) act.sidePanel.getLayoutParams()).gravity);
        // Position 0 is the header, so getView(1) is the first item under it.
        FontTextView label = act.adapter.getView(1, null, act.sidePanelList).findViewById(R.id.label);
        assertEquals("الرئيسية", label.getText().toString());
        ImageButton chat = act.findViewById(R.id.chat_button);
        assertEquals(R.drawable.chat_icon_ar, shadowOf(chat.getDrawable()).getCreatedFromResId());
        assertEquals(act.getString(R.string.chat_button_ar), chat.getContentDescription());
        // The title bar is mirrored: the more button leads and back closes it
        assertEquals(R.id.more, bar(0).getId());
        assertEquals(R.id.back, bar(7).getId());
        assertEquals(View.VISIBLE, act.findViewById(R.id.ara_pan_sha).getVisibility());
        // The saved value and the 8 bit of Constants.pref, where NativePageBridge's packing puts
        // the language, must agree.
        assertEquals(1, prefs().getInt("lang", 0));
        assertEquals(8, Constants.pref & Constants.Mask.lang);
        assertEquals("ar", Constants.HappinessMeter.LANGUAGE);
    }

    @Test
    public void theHeaderSwitchChangesLanguageOnceTheDrawerHasClosed() {
        start(0);
        page(HOME);
        act.layout.openDrawer(act.sidePanel, false);
        View header = act.adapter.getView(0, null, act.sidePanelList);
        LinearLayout languageSwitch = header.findViewById(R.id.lang_switch);
        // Clicking the switch only records the choice, and the language stays 0 until the drawer
        // closes.
        languageSwitch.getChildAt(1).performClick();
        assertEquals(0, act.currentLanguage);

        act.layout.closeDrawer(act.sidePanel, false);
        assertArabic();
        // The change reloads cwv with the language segment of the hash path set to 1.
        assertEquals("file:///android_asset/www/core/index.html#/1/home", url());

        act.layout.openDrawer(act.sidePanel, false);
        ((LinearLayout) act.adapter.getView(0, null, act.sidePanelList).findViewById(R.id.lang_switch))
                .getChildAt(0).performClick();
        act.layout.closeDrawer(act.sidePanel, false);
        assertEquals(0, act.currentLanguage);
        assertEquals(Gravity.LEFT, ((DrawerLayout.LayoutParams) act.sidePanel.getLayoutParams()).gravity);
        assertEquals(R.id.back, bar(0).getId());
        assertEquals(HOME, url());
        assertEquals(0, prefs().getInt("lang", 1));
    }

    @Test
    public void theSettingsPageChangesLanguageAndReinitsItself() {
        start(0);
        act.loadPage(1);
        // Goes through the page bridge, whose changeLanguage posts to the UI thread; invoke2's
        // idle lets the post run.
        invoke2("changeLanguage", "1");
        assertArabic();
    }

    /** The header's language switch, then the drawer closing. */
    private void switchFromTheSidePanel() {
        // Sets the flag that the header switch would set, then lets the closing drawer apply it.
        act.sideLanChange = true;
        act.layout.openDrawer(act.sidePanel, false);
        act.layout.closeDrawer(act.sidePanel, false);
    }

    @Test
    public void modifyUrlRewritesEachLanguageMarker() {
        start(0);
        String[][] cases = {
                {"https://site.example/list?lang=en&x=1", "https://site.example/list?lang=ar&x=1"},
                {"https://site.example/#/en/news", "https://site.example/#/ar/news"},
        };
        for (String[] c : cases) {
            // Each case loads an English URL, switches, and expects the same URL with its marker
            // rewritten. It then resets to language 0 so the next case starts in English.
            page(c[0]);
            switchFromTheSidePanel();
            assertEquals(c[1], url());
            act.changeLanguage(0);
        }

        // A portal page outside the parent portal reloads through the portal's language switch
        page(Constants.URL.E_SERVICE_PORTAL_PATTERN + "en/#/news/1");
        switchFromTheSidePanel();
        // The portal template gets ar for :lang, and the part after the hash's language segment
        // for :path.
        assertEquals(Constants.URL.E_SERVICE_PORTAL.replace(":lang", "ar").replace(":path", "news/1"), url());
    }
}
