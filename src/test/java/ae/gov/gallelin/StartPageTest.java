/*
 * Checks which URL MainActivity loads at start. On first run it loads the welcome page with the
 * title bar hidden. A saved start page gives home or the parent portal. A khdaapp: link gives its
 * url parameter, but only when that URL is an app page or under the e-service portal. Any other
 * link loads nothing.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;

/** The start page and khdaapp: links. */
public class StartPageTest extends AppTestBase {

    private static Intent link(String url) {
        // The target is encoded so that its #, / and ? stay inside the url query parameter instead
        // of splitting the link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("khdaapp://open?url=" + Uri.encode(url)));
    }

    @Test
    public void firstRunOpensTheWelcomePageWithNavigationHidden() {
        start(-1);
        assertEquals(WELCOME, url());
        assertEquals(View.GONE, act.titleBar.getVisibility());
        // On first run the layout has one child, against two on a normal start, and cwv sits
        // directly in act.container.
        assertEquals(1, act.layout.getChildCount());
        assertSame(act.container, act.cwv.getParent());
    }

    @Test
    public void aSavedStartPageOpensHomeOrTheParentPortal() {
        start(0);
        assertEquals(HOME, url());
        assertEquals(View.VISIBLE, act.titleBar.getVisibility());
        controller.pause().stop().destroy();

        start(1);
        // A saved start page of 1 opens the parent portal, and the layout has both children.
        assertEquals(Constants.URL.PARENT_PORTAL, url());
        assertEquals(2, act.layout.getChildCount());
    }

    @Test
    public void aLinkOpensItsUrlWhenItIsAnAppPage() {
        String contact = "file:///android_asset/www/core/index.html#/0/contact";
        start(link(contact));
        assertEquals(contact, url());

        String portal = Constants.URL.E_SERVICE_PORTAL_PATTERN + "en/#/news/1";
        // A link sent to the running activity through newIntent follows the same rules as the
        // launch link.
        controller.newIntent(link(portal));
        assertEquals(portal, url());
    }

    @Test
    public void aRejectedLinkLoadsNothing() {
        start(link("https://elsewhere.example/page"));
        assertNull(url());

        // A file path whose .. segments leave the assets folder is refused, and so is a
        // javascript: URL. The web view keeps no URL.
        controller.newIntent(link("file:///android_asset/www/../../data/secret.html"));
        controller.newIntent(link("javascript:alert(1)"));
        assertNull(url());
    }
}
