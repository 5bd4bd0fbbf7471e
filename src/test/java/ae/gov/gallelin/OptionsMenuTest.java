/*
 * Checks the options menu that a web page sets through the optionsMenu bridge call. The call fills
 * act.menuItems and shows or hides bar button 7. act.more then opens a PopupWindow listing the
 * items, and touching an item runs its JavaScript action in the web view. The current language
 * picks both the item labels and the popup animation style. A configuration change dismisses the
 * popup and shows a new one without the opening animation.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;

/** The options menu. */
public class OptionsMenuTest extends AppTestBase {

    private void menu() {
        // The three arguments are comma-separated lists matched by position: English labels,
        // Arabic labels and JavaScript calls. So item 1 is "Print", its Arabic label and print(),
        // and the bridge answers with the string "true".
        assertEquals("true", invoke("optionsMenu", "Share, Print", "مشاركة, طباعة", "share(), print()"));
    }

    private View item(PopupWindow popup, int index) {
        // Each popup row is a ViewGroup whose first child is the label view. The index counts rows
        // from 0 in menu order.
        return ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(index)).getChildAt(0);
    }

    @Test
    public void optionsMenuSetsTheItemsAndTheMoreButton() {
        start(0);
        page(HOME);
        menu();
        assertArrayEquals(new String[]{"Share", "Print"}, act.menuItems);
        assertEquals(View.VISIBLE, bar(7).getVisibility());

        // Empty strings give an empty item array rather than one blank item, and they hide the
        // more button.
        assertEquals("true", invoke("optionsMenu", "", "", ""));
        assertEquals(0, act.menuItems.length);
        assertEquals(View.GONE, bar(7).getVisibility());

        // Only page 0 shows it
        menu();
        // Page 1 hides the button even though items are still set.
        act.loadPage(1);
        assertEquals(View.GONE, bar(7).getVisibility());
    }

    @Test
    public void moreOpensThePopupAndAnItemRunsItsAction() {
        start(0);
        page(HOME);
        menu();
        act.more(bar(7));
        PopupWindow popup = act.pwindo;
        assertTrue(popup.isShowing());
        assertEquals(R.style.popup, popup.getAnimationStyle());
        assertEquals("Print", ((FontTextView) item(popup, 1)).getText().toString());

        long now = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later at the same point, makes a tap on row 1. It loads
        // "javascript: print()" into the web view and closes the popup.
        item(popup, 1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        item(popup, 1).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("javascript: print()", url());
        assertFalse(popup.isShowing());

        act.changeLanguage(1);
        // Opened again after switching to Arabic, the popup uses popup_ar and the Arabic labels.
        act.more(bar(0));
        assertEquals(R.style.popup_ar, act.pwindo.getAnimationStyle());
        assertEquals("طباعة", ((FontTextView) item(act.pwindo, 1)).getText().toString());
    }

    @Test
    public void aConfigurationChangeReshowsIt() {
        start(0);
        page(HOME);
        menu();
        act.more(bar(7));
        PopupWindow first = act.pwindo;
        // The manifest gives MainActivity orientation changes to handle itself
        Configuration turned = new Configuration(act.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        act.onConfigurationChanged(turned);
        assertFalse(first.isShowing());
        // The replacement popup appears only after a delay, so the test idles 100 ms before
        // looking for it.
        idle(100);
        assertNotSame(first, act.pwindo);
        assertTrue(act.pwindo.isShowing());
        assertEquals(R.style.popup_nostart, act.pwindo.getAnimationStyle());
    }
}
