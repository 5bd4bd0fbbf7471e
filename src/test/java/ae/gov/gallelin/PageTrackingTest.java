/*
 * Checks how the web view client tracks the pages shown in cwv. Each finished page is added to
 * act.history, and a page with a different query replaces the previous entry for the same page.
 * Consecutive remote pages collapse into one "external" entry, and loading home clears the
 * history. The same callbacks show or hide the back button and the progress bar, set the portal
 * and feedback titles, and show a dialog when offline or when a load fails.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** CordovaWebViewClient's page tracking. */
public class PageTrackingTest extends AppTestBase {
    private static final String CONTACT = "file:///android_asset/www/core/index.html#/0/contact";

    @Test
    public void historyAndBackButtonFollowThePages() {
        start(0);
        page(HOME);
        page(CONTACT);
        page(CONTACT + "?x=1");
        // The query variant replaced the plain contact entry instead of adding a second one.
        assertEquals(Arrays.asList(HOME, CONTACT + "?x=1"), act.history);
        // With more than one entry in the history, bar button 0, the back button, is shown.
        assertEquals(View.VISIBLE, bar(0).getVisibility());

        page("https://one.example/");
        page("https://two.example/");
        // Two remote pages in a row leave one "external" marker, and the back button is hidden.
        assertEquals(Arrays.asList(HOME, CONTACT + "?x=1", "external"), act.history);
        assertEquals(View.GONE, bar(0).getVisibility());

        // Home starts the history again
        page(HOME);
        assertEquals(Arrays.asList(HOME), act.history);

        // A finish for a page that is no longer shown is not recorded
        client().onPageFinished(act.cwv, CONTACT);
        assertEquals(Arrays.asList(HOME), act.history);
    }

    @Test
    public void theProgressBarShowsForRemotePagesOnPageZero() {
        start(0);
        // The URL is loaded before each callback because the client ignores callbacks for a URL
        // that is not the one the web view currently shows. A remote page starting shows the
        // progress bar.
        act.cwv.loadUrl("https://one.example/");
        client().onPageStarted(act.cwv, "https://one.example/", null);
        assertEquals(View.VISIBLE, act.progressBar.getVisibility());
        act.cwv.loadUrl("https://one.example/");
        client().onPageFinished(act.cwv, "https://one.example/");
        assertEquals(View.GONE, act.progressBar.getVisibility());

        // A local file URL leaves the progress bar hidden.
        client().onPageStarted(act.cwv, CONTACT, null);
        assertEquals(View.GONE, act.progressBar.getVisibility());

        // On page 2 the bar is set to INVISIBLE rather than GONE.
        act.loadPage(2);
        client().onPageStarted(act.cwv, "https://one.example/", null);
        assertEquals(View.INVISIBLE, act.progressBar.getVisibility());
    }

    @Test
    public void portalAndFeedbackPagesGetTheirTitles() {
        start(0);
        page(Constants.URL.E_SERVICE_PORTAL_PATTERN + "en/#/news");
        assertEquals("EServices Portal", act.titleView.getText().toString());
        // The parent portal clears the title to an empty string.
        page(Constants.URL.PARENT_PORTAL);
        assertEquals("", act.titleView.getText().toString());
        page(Constants.URL.FEEDBACK[0]);
        assertEquals("Feedback", act.titleView.getText().toString());

        act.changeLanguage(1);
        // In Arabic the portal gets its Arabic title, and feedback uses index 1 of the
        // AccessibilityText entry.
        page(Constants.URL.E_SERVICE_PORTAL_PATTERN + "ar/#/news");
        assertEquals("الدخول إلى خدماتنا الإلكترونية", act.titleView.getText().toString());
        page(Constants.URL.FEEDBACK[1]);
        assertEquals(Constants.AccessibilityText.FEEDBACK[1], act.titleView.getText().toString());
    }

    @Test
    public void offlineAndLoadErrorsShowTheirDialogs() {
        start(0);
        // Setting the flag directly makes onPageStarted show the offline message without any
        // broadcast.
        act.networkAvailable = false;
        client().onPageStarted(act.cwv, "https://one.example/", null);
        assertEquals(Constants.Network.NET_DISC_MSG[0], dialogMessage());

        act.changeLanguage(1);
        act.networkAvailable = true;
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. With the network flagged available, the error
        // shows the load-error dialog rather than the offline one.
        client().onReceivedError(act.cwv, -2, "host lookup", "https://one.example/");
        assertEquals(Constants.Network.REC_ERR_MSG[1], dialogMessage());
        assertEquals(Constants.Network.RELOAD[1],
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
