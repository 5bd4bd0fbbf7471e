/*
 * Checks the title bar's heart. isFavorite shows and tints it from the page's data, and toggleFav
 * asks the page to add or remove. toggleFavSuccess repaints the heart and confirms in the current
 * language, and a finished page load hides it.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import org.junit.Test;

/** Favourites. */
public class FavouritesTest extends AppTestBase {
    private static final String PROFILE = "file:///android_asset/www/core/index.html#/0/directory/school/profile?EducationCenterID=12";

    /**
     * Builds the same multiply filter that the heart gets, so the filters compare by colour and
     * mode.
     */
    private PorterDuffColorFilter tint(int colour) {
        return new PorterDuffColorFilter(ContextCompat.getColor(act, colour), PorterDuff.Mode.MULTIPLY);
    }

    @Test
    public void theHeartShowsAndTogglesAFavourite() {
        start(0);
        page(PROFILE);
        // The arguments are the id, the English name, the Arabic name, a type number, and whether
        // it is already a favourite; "true" paints the heart yellow.
        assertEquals("true", invoke("isFavorite", "12", "Sun School", "مدرسة الشمس", "1", "true"));
        // In the English layout the heart is bar(6); the mirrored Arabic layout puts it at bar(1).
        ImageView heart = (ImageView) bar(6);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertEquals(tint(R.color.fav_yellow), heart.getColorFilter());

        // The script carries the current state: if(true) runs remFavorite, and the heart waits for
        // toggleFavSuccess before it changes.
        act.toggleFav(heart);
        assertTrue(url().startsWith("javascript:if(true){window.remFavorite(12,"));

        invoke("toggleFavSuccess", "false");
        assertEquals(tint(R.color.white), heart.getColorFilter());
        // The removal message uses the English name because the language is 0.
        assertEquals("Sun School has been removed from your \"Favorites\"", dialogMessage());

        act.toggleFav(heart);
        assertTrue(url().contains("if(false)"));
        assertTrue(url().contains("window.addFavorite(12,'Sun School','مدرسة الشمس',1,"));
    }

    @Test
    public void theConfirmationIsInTheCurrentLanguage() {
        start(0);
        act.changeLanguage(1);
        invoke("isFavorite", "12", "Sun School", "مدرسة الشمس", "1", "false");
        ImageView heart = (ImageView) bar(1);
        assertEquals(View.VISIBLE, heart.getVisibility());
        assertEquals(tint(R.color.white), heart.getColorFilter());

        invoke("toggleFavSuccess", "true");
        assertEquals(tint(R.color.fav_yellow), heart.getColorFilter());
        assertEquals("تم إضافة مدرسة الشمس إلى قائمة \"المفضلة\" لديك", dialogMessage());

        // Too few arguments leave the heart alone
        assertEquals("false", invoke("isFavorite", "12"));
    }

    @Test
    public void aFinishedPageHidesTheHeart() {
        start(0);
        invoke("isFavorite", "12", "Sun School", "مدرسة الشمس", "1", "true");
        page(HOME);
        // page() runs onPageFinished, which hides the heart.
        assertEquals(View.GONE, bar(6).getVisibility());
    }
}
