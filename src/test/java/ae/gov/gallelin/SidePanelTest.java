/*
 * Checks the side panel drawer and its list. The burger button on bar(1) toggles the drawer, and
 * clicking row n opens that row's page: an app page in cwv, a remote URL, the settings page or an
 * external app. Rows 0 and 10 open nothing. The adapter paints the row for act.currentSelection
 * with side_list_sel_bg, and the selection follows the URL being shown. Selection numbers skip
 * rows 0 and 10, so row 7 is selection 6 and row 11 is selection 9.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import org.junit.Test;

/** The side panel. */
public class SidePanelTest extends AppTestBase {

    private void row(int row) {
        // Calls the list's click handler with no view, passing the row as both position and id.
        // The idle lets the resulting page load run.
        act.sidePanelList.performItemClick(null, row, row);
        idle(20);
    }

    @Test
    public void theBurgerOpensAndClosesTheDrawer() {
        start(0);
        assertFalse(act.layout.isDrawerOpen(act.sidePanel));
        act.toggleSidePanel(bar(1));
        settle();
        assertTrue(act.layout.isDrawerOpen(act.sidePanel));
        act.toggleSidePanel(bar(1));
        settle();
        assertFalse(act.layout.isDrawerOpen(act.sidePanel));
    }

    @Test
    public void eachEntryOpensItsPage() {
        start(0);
        String core = "file:///android_asset/www/core/index.html#/0/";
        String[] pages = {"home", "directory?tab=0", "favorites", "publications", "enews", "contact"};
        for (int i = 0; i < pages.length; i++) {
            // Contact is shown before row 1 so that home is actually loaded; an entry that is
            // already shown only resets the history.
            if (i == 0) page(core + "contact");
            row(i + 1);
            assertEquals(core + pages[i], url());
        }
        row(7);
        assertEquals(Constants.URL.FEEDBACK[0], url());
        assertEquals("Feedback", act.titleView.getText().toString());
        row(11);
        assertEquals(Constants.URL.PARENT_PORTAL, url());
        row(12);
        assertEquals(core + "students", url());
        row(13);
        assertEquals(core + "educators", url());
        row(14);
        // Row 14 fills the portal template's :lang and :path placeholders, which gives the English
        // login page.
        assertEquals(Constants.URL.E_SERVICE_PORTAL.replace(":lang", "en").replace(":path", "page/login"), url());

        row(8);
        // Row 8 opens careers in another app through ACTION_VIEW, and currentPage stays 0.
        Intent careers = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, careers.getAction());
        assertTrue(careers.getDataString().endsWith("/en/careers"));
        assertEquals(0, act.currentPage);

        row(9);
        // Row 9 switches to page 1, the settings page, with selection 8.
        assertEquals(1, act.currentPage);
        assertEquals(8, act.currentSelection);

        // The header and the separator open nothing
        String before = url();
        row(0);
        row(10);
        assertEquals(before, url());
        assertEquals(1, act.currentPage);
    }

    @Test
    public void anEntryThatIsAlreadyShownOnlyResetsHistory() {
        start(0);
        page(HOME);
        page("file:///android_asset/www/core/index.html#/0/contact");
        // Row 6 is contact, which is already shown. The history is cut to one entry and the back
        // button is hidden.
        row(6);
        assertEquals("file:///android_asset/www/core/index.html#/0/contact", url());
        assertEquals(1, act.history.size());
        assertEquals(View.GONE, bar(0).getVisibility());
    }

    @Test
    public void theCurrentEntryIsHighlighted() {
        start(0);
        int selected = ContextCompat.getColor(act, R.color.side_list_sel_bg);
        invoke("openParents");
        page(Constants.URL.PARENT_PORTAL);
        assertEquals(9, act.currentSelection);
        // The view for row 11, the parent portal row, is built to read its background color.
        LinearLayout item = act.adapter.getView(11, null, act.sidePanelList).findViewById(R.id.litem);
        assertEquals(selected, ((ColorDrawable) item.getBackground()).getColor());

        invoke("openInvestors");
        // page(url()) reports the investors page as finished. The selection becomes 12, and row 11
        // loses its highlight.
        page(url());
        assertEquals(12, act.currentSelection);
        item = act.adapter.getView(11, null, act.sidePanelList).findViewById(R.id.litem);
        assertNotEquals(selected, ((ColorDrawable) item.getBackground()).getColor());

        page(Constants.URL.FEEDBACK[0]);
        // The feedback URL maps to selection 6 even when it was not opened from the list.
        assertEquals(6, act.currentSelection);
    }
}
