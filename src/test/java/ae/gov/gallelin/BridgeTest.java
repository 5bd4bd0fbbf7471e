/*
 * Exercises the commands that invoke() sends to act.nativeBridge: header and navigation
 * visibility, the first-run redirect, device queries, script-running dialogs, and the portal and
 * chat openers. Each call idles 20 ms so that posted UI work has run before the asserts.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The page bridge. */
public class BridgeTest extends AppTestBase {

    @Test
    public void headerAndNavigation() {
        start(0);
        page(HOME);
        invoke("changeHeader", "Schools");
        assertEquals("Schools", act.titleView.getText().toString());
        invoke("removeHeader");
        assertEquals("", act.titleView.getText().toString());

        // Hiding the navigation hides the title bar and drops the drawer layout from two children
        // to one; showing it restores both.
        invoke("hideNavigation");
        assertEquals(View.GONE, act.titleBar.getVisibility());
        assertEquals(1, act.layout.getChildCount());
        invoke("showNavigation");
        assertEquals(View.VISIBLE, act.titleBar.getVisibility());
        assertEquals(2, act.layout.getChildCount());

        // Turning the burger icon off hides bar(1) and likewise takes the layout down to one
        // child.
        invoke("burgerIcon", "false");
        idle(100);
        assertEquals(View.GONE, bar(1).getVisibility());
        assertEquals(1, act.layout.getChildCount());
        invoke("burgerIcon", "true");
        assertEquals(View.VISIBLE, bar(1).getVisibility());
        assertEquals(2, act.layout.getChildCount());
    }

    @Test
    public void getRedirectUrlFollowsTheParentSetting() {
        // On a first run with language 1, getRedirectURL itself answers "about:blank" while cwv
        // goes to that language's home. With parent on, cwv goes to the parent portal instead,
        // with selection -1 and an emptied history.
        start(-1);
        invoke("changeLanguage", "1");
        invoke("changeIsParent", "0");
        assertEquals("about:blank", invoke("getRedirectURL"));
        assertEquals("file:///android_asset/www/core/index.html#/1/home", url());
        assertEquals(0, act.currentSelection);

        invoke("changeIsParent", "1");
        assertEquals("about:blank", invoke("getRedirectURL"));
        assertEquals(Constants.URL.PARENT_PORTAL, url());
        assertEquals(-1, act.currentSelection);
        assertTrue(act.history.isEmpty());
    }

    @Test
    public void deviceQueries() {
        start(0);
        assertEquals("true", invoke("updateSelection", "3"));
        assertEquals(3, act.currentSelection);
        assertEquals("true", invoke("isOnline"));
        // isOnline reads networkAvailable, so clearing the field flips the answer.
        act.networkAvailable = false;
        assertEquals("false", invoke("isOnline"));
        String id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getUniqueID is the ANDROID_ID set in resetDevice, Base64-encoded. getDeviceInfo joins
        // the OS release and the model with a bar, and an unknown command gives "false".
        assertEquals(id, new String(Base64.decode(invoke("getUniqueID"), Base64.DEFAULT)));
        assertEquals("Android " + Build.VERSION.RELEASE + "|" + Build.MODEL, invoke("getDeviceInfo"));
        assertEquals("false", invoke("noSuchCommand"));
    }

    @Test
    public void dialogsRunTheirActionsInThePage() {
        start(0);
        // Six arguments make a dialog, and pressing the negative button loads that button's script
        // into cwv as a javascript: URL. Two arguments are too few and give "false".
        assertEquals("true", invoke("showDialog", "Leave?", "Yes", "leave()", "true", "No", "stay()"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(20);
        assertEquals("javascript: stay()", url());

        assertEquals("false", invoke("showDialog", "too", "few"));

        act.changeLanguage(1);
        // noDataAlert takes a tab number. In language 1 it shows the second NO_DATA message with a
        // single button, which calls changeTabForNative with that number.
        assertEquals("true", invoke("noDataAlert", "2"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Constants.NO_DATA[1], shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(20);
        assertEquals("javascript: window.changeTabForNative('2')", url());
    }

    @Test
    public void openParentsInvestorsAndChat() {
        start(0);
        invoke("openParents");
        assertEquals(Constants.URL.PARENT_PORTAL, url());
        // After the switch to language 1, openInvestors builds its URL with lang=ar. The chat URL
        // is expected to be served over http by the device itself.
        act.changeLanguage(1);
        invoke("openInvestors");
        assertEquals("https://www.gallelin.gov.ae/Portal/App/Lang?lang=ar&path=page/login", url());
        invoke("openChat");
        assertEquals(Constants.URL.CHAT, url());
        assertTrue(url().startsWith("http://127.0.0.1/"));
    }
}
