/*
 * Checks three pieces of the activity's UI under each language: a FontTextView's typeface, the
 * toolbar buttons and their accessibility text, and the side panel adapter's header, separator and
 * item rows. Each test calls start(0) before it touches act, then reads the views back through act
 * after every change.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import org.junit.Test;

/** FontTextView, ToolbarLayout and ListAdapter. */
public class ViewsTest extends AppTestBase {

    /**
     * Draws once onto a 10×10 bitmap after setting the language and before reading the typeface,
     * so a font chosen during drawing shows up in the result.
     */
    private Typeface drawn(FontTextView view, String language) {
        view.setLanguage(language);
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        return view.getTypeface();
    }

    /**
     * Resolves a colour resource to the ARGB int that views report, so it can be compared with
     * background and text colours.
     */
    private int colour(int id) {
        return ContextCompat.getColor(act, id);
    }

    @Test
    public void fontTextViewTakesTheFontOfItsLanguage() {
        start(0);
        View item = LayoutInflater.from(act).inflate(R.layout.popup_item, null);
        FontTextView text = item.findViewById(R.id.item);
        Typeface english = drawn(text, "en-us");
        Typeface arabic = drawn(text, "ar-ae");
        assertNotNull(english);
        assertNotNull(arabic);
        assertNotSame(english, arabic);
        // French is expected to give the very same Typeface object as Arabic, and a second "en-us"
        // the same object as the first, so typefaces are reused rather than rebuilt for each
        // language.
        assertSame(arabic, drawn(text, "fr-fr"));
        assertSame(english, drawn(text, "en-us"));
    }

    @Test
    public void toolbarLayoutPlacesItsButtonsByLanguage() {
        start(0);
        // In language 0 each show or hide call is checked at once through the view's visibility,
        // with VISIBLE for shown and GONE for hidden.
        act.titleLayout.showBack(0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.back).getVisibility());
        act.titleLayout.hideBack(0);
        assertEquals(View.GONE, act.findViewById(R.id.back).getVisibility());
        act.titleLayout.showMore(0);
        assertEquals(View.VISIBLE, act.findViewById(R.id.more).getVisibility());
        act.titleLayout.hideBurger(0);
        assertEquals(View.GONE, act.findViewById(R.id.burger).getVisibility());
        act.titleLayout.hideMore(0);
        assertEquals(View.GONE, act.findViewById(R.id.more).getVisibility());

        act.changeLanguage(1);
        // After the switch to language 1, bar(1) is expected to be the heart button, so the button
        // order depends on the language.
        assertEquals(R.id.heart, bar(1).getId());
        act.titleLayout.showBack(1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.back).getVisibility());
        act.titleLayout.showBurger(1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.burger).getVisibility());
        // showHeart(true, true, 1) must show the heart with the remove-favourite description, and
        // showHeart(false, false, 1) must hide it.
        act.titleLayout.showHeart(true, true, 1);
        assertEquals(View.VISIBLE, act.findViewById(R.id.heart).getVisibility());
        assertEquals(Constants.AccessibilityText.REM_FAV[1], act.findViewById(R.id.heart).getContentDescription());
        act.titleLayout.showHeart(false, false, 1);
        assertEquals(View.GONE, act.findViewById(R.id.heart).getVisibility());
        // The other buttons' descriptions must also be in language 1 after the switch.
        assertEquals(Constants.AccessibilityText.BACK[1], act.findViewById(R.id.back).getContentDescription());
        assertEquals(Constants.AccessibilityText.BURGER[1], act.findViewById(R.id.burger).getContentDescription());
        assertEquals(Constants.AccessibilityText.MORE[1], act.findViewById(R.id.more).getContentDescription());
    }

    @Test
    public void listAdapterShowsHeaderSeparatorAndItemRows() {
        start(0);
        for (int language = 0; language < 2; language++) {
            act.changeLanguage(language);
            // Each language gives 15 rows: a header at row 0, a separator at row 10 and 13 item
            // rows.
            assertEquals(15, act.adapter.getCount());

            View header = act.adapter.getView(0, null, act.sidePanelList);
            LinearLayout languages = header.findViewById(R.id.lang_switch);
            // The header's language switch holds one child per language index. The active child
            // has a pink background with side-panel-coloured text, and the other child has the
            // reverse.
            FontTextView current = (FontTextView) languages.getChildAt(language);
            FontTextView other = (FontTextView) languages.getChildAt(1 - language);
            assertEquals(colour(R.color.pink), ((GradientDrawable) current.getBackground()).getColor().getDefaultColor());
            assertEquals(colour(R.color.side_pan_bg), current.getCurrentTextColor());
            assertEquals(colour(R.color.side_pan_bg), ((GradientDrawable) other.getBackground()).getColor().getDefaultColor());
            assertEquals(colour(R.color.pink), other.getCurrentTextColor());
            // Passing the header back as convertView must return that same view, and the header
            // row must not be selectable.
            assertSame(header, act.adapter.getView(0, header, act.sidePanelList));
            assertFalse(act.adapter.isEnabled(0));

            // Row 10 must not come back as a LinearLayout even when the header is passed in as
            // convertView, so the header is not reused for the separator.
            assertFalse(act.adapter.getView(10, header, act.sidePanelList) instanceof LinearLayout);

            String[] labels = act.getResources().getStringArray(language == 0 ? R.array.side_list_labels : R.array.side_list_labels_ar);
            // Selects label 9 and lets the UI settle with idle(20) before the rows are read.
            act.changeCurrentSelection(9);
            idle(20);
            for (int row = 1; row < 15; row++) {
                if (row == 10) continue;
                // Maps an adapter row to a label index by skipping the header and the separator.
                // Rows 1–9 map to 0–8, and rows 11–14 map to 9–12, so row 11 is the selected label
                // 9.
                int position = row < 10 ? row - 1 : row - 2;
                View item = act.adapter.getView(row, null, act.sidePanelList);
                FontTextView label = item.findViewById(R.id.label);
                boolean selected = position == 9;
                assertEquals(labels[position], label.getText().toString());
                assertEquals(colour(selected ? R.color.side_list_sel_bg : android.R.color.transparent),
                        ((ColorDrawable) item.findViewById(R.id.litem).getBackground()).getColor());
                assertEquals(colour(selected ? R.color.pink : R.color.side_list_color), label.getCurrentTextColor());
                // Only label 7's icon must have no colour filter; every other icon must be tinted.
                assertEquals(position == 7, ((ImageView) item.findViewById(R.id.image)).getDrawable().getColorFilter() == null);
            }
        }
    }
}
