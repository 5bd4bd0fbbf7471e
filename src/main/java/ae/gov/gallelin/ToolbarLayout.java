/*
 * Drives a toolbar of at least eight child views, addressed only by position, by switching their
 * visibility and accessibility text. Every method takes a language code. For
 * NavigationActivity.ENGLISH it uses one set of positions, and for any other value it uses the
 * mirror image, where English position i becomes 7 - i (back at 0 versus 7, burger at 1 versus 6).
 * The class keeps no fields of its own; the only shared state is the children's current
 * visibility. hideMore and showHeart read that visibility, so their result depends on which show
 * or hide calls ran before them.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

public class ToolbarLayout extends LinearLayout {

    public ToolbarLayout(Context context) {
        super(context);
    }

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the back pair and hides the positions the heart pair uses. For English that shows 0
     * and 4 and hides 6 and 5; otherwise it shows 7 and 3 and hides 1 and 2.
     */
    public void showBack(int language) {
        int indexToShowForMore = 7;
        int indexToShowForBack = (language == NavigationActivity.ENGLISH) ? 4 : 3;

        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 6 : 1;
        int indexToHideForBack = (language == NavigationActivity.ENGLISH) ? 5 : 2;

        // The variable starts at 7 and becomes 0 for English, the reverse of the ternaries above,
        // which gives the same mirrored mapping.
        if (language == NavigationActivity.ENGLISH) {
            indexToShowForMore = 0;
        }
        // getChildAt returns null for a position past the child count, so each of these calls
        // throws a NullPointerException unless the layout holds at least eight children.
        getChildAt(indexToShowForMore).setVisibility(View.VISIBLE);
        getChildAt(indexToShowForBack).setVisibility(View.VISIBLE);
        getChildAt(indexToHideForMore).setVisibility(View.GONE);
        getChildAt(indexToHideForBack).setVisibility(View.GONE);
        invalidate();
    }

    /**
     * Uses the same four positions as showBack but sets all of them to GONE, so afterwards none of
     * those four views is visible.
     */
    public void hideBack(int language) {
        int indexToShowForMore = 7;
        int indexToShowForBack = (language == NavigationActivity.ENGLISH) ? 4 : 3;

        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 6 : 1;
        int indexToHideForBack = (language == NavigationActivity.ENGLISH) ? 5 : 2;

        if (language == NavigationActivity.ENGLISH) {
            indexToShowForMore = 0;
        }
        getChildAt(indexToShowForMore).setVisibility(View.GONE);
        getChildAt(indexToShowForBack).setVisibility(View.GONE);
        getChildAt(indexToHideForMore).setVisibility(View.GONE);
        getChildAt(indexToHideForBack).setVisibility(View.GONE);
        invalidate();
    }

    /**
     * Shows the burger pair (English 1 and 3, otherwise 6 and 4) and hides the same 6/5 or 1/2
     * positions that showBack hides. The second shown slot is the neighbour of the one showBack
     * uses, not the same view.
     */
    public void showBurger(int language) {
        int indexToShowForBurger = 6;
        int indexToShowForBack = (language == NavigationActivity.ENGLISH) ? 3 : 4;

        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 6 : 1;
        int indexToHideForBack = (language == NavigationActivity.ENGLISH) ? 5 : 2;

        if (language == NavigationActivity.ENGLISH) {
            indexToShowForBurger = 1;
        }
        getChildAt(indexToShowForBurger).setVisibility(View.VISIBLE);
        getChildAt(indexToShowForBack).setVisibility(View.VISIBLE);
        getChildAt(indexToHideForMore).setVisibility(View.GONE);
        getChildAt(indexToHideForBack).setVisibility(View.GONE);
        invalidate();
    }

    public void hideBurger(int language) {
        int indexToShowForBurger = 6;
        int indexToShowForBack = (language == NavigationActivity.ENGLISH) ? 3 : 4;

        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 6 : 1;
        int indexToHideForBack = (language == NavigationActivity.ENGLISH) ? 5 : 2;

        if (language == NavigationActivity.ENGLISH) {
            indexToShowForBurger = 1;
        }
        getChildAt(indexToShowForBurger).setVisibility(View.GONE);
        getChildAt(indexToShowForBack).setVisibility(View.GONE);
        getChildAt(indexToHideForMore).setVisibility(View.GONE);
        getChildAt(indexToHideForBack).setVisibility(View.GONE);
        invalidate();
    }

    /**
     * Shows the more view (English 7, otherwise 0) and hides the slot beside the burger (English
     * 3, otherwise 4).
     */
    public void showMore(int language) {
        int indexToShowForMore = 0;
        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 3 : 4;

        if (language == NavigationActivity.ENGLISH) {
            indexToShowForMore = 7;
        }
        getChildAt(indexToShowForMore).setVisibility(View.VISIBLE);
        getChildAt(indexToHideForMore).setVisibility(View.GONE);
        invalidate();
    }

    /**
     * Hides the more view and gives its neighbouring slot the burger's own visibility instead of a
     * fixed value. For English, if child 1 is VISIBLE then child 3 becomes VISIBLE, and if child 1
     * is GONE so is child 3. The result therefore depends on whether showBurger or hideBurger ran
     * last.
     */
    public void hideMore(int language) {
        int indexToShowForMore = 0;
        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 3 : 4;

        int indexToShowForBurger = (language == NavigationActivity.ENGLISH) ? 1 : 6;

        if (language == NavigationActivity.ENGLISH) {
            indexToShowForMore = 7;
        }
        getChildAt(indexToShowForMore).setVisibility(View.GONE);
        getChildAt(indexToHideForMore).setVisibility(getChildAt(indexToShowForBurger).getVisibility());
        invalidate();
    }

    /**
     * Tints the heart icon and swaps which pair is visible. When collapsed, the slots at English 4
     * and 3 are hidden and the heart pair at 6 and 5 is shown. When expanded, the heart pair is
     * hidden and each of those two slots returns only if the view it sits with is currently
     * visible.
     */
    public void showHeart(boolean isFav, boolean isCollapsed, int language) {
        int indexToHideForBack = (language == NavigationActivity.ENGLISH) ? 4 : 3;
        int indexToHideForMore = (language == NavigationActivity.ENGLISH) ? 3 : 4;

        int indexToShowForFav = (language == NavigationActivity.ENGLISH) ? 6 : 1;
        int indexToShowForFavAlt = (language == NavigationActivity.ENGLISH) ? 5 : 2;
        int indexToHideForFav = (language == NavigationActivity.ENGLISH) ? 3 : 4;
        int indexToHideForFavAlt = (language == NavigationActivity.ENGLISH) ? 4 : 3;
        int indexToShowForBurger = (language == NavigationActivity.ENGLISH) ? 1 : 6;
        int indexToShowForMore = (language == NavigationActivity.ENGLISH) ? 7 : 0;
        int indexToHideForMoreAlt = (language == NavigationActivity.ENGLISH) ? 0 : 7;

        // The heart position must hold an ImageView or this cast throws ClassCastException.
        // language also indexes the accessibility arrays, so it must be a valid index into them.
        ImageView imageView = (ImageView) getChildAt(indexToShowForFav);

        // MULTIPLY scales each pixel by the tint, so white leaves the icon's colours unchanged
        // while yellow tints it. The description switches between the REM_FAV and ADD_FAV entries
        // to match.
        if (isFav) {
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.fav_yellow), PorterDuff.Mode.MULTIPLY);
            imageView.setContentDescription(Constants.AccessibilityText.REM_FAV[language]);
        } else {
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
            imageView.setContentDescription(Constants.AccessibilityText.ADD_FAV[language]);
        }

        if (isCollapsed) {
            getChildAt(indexToHideForBack).setVisibility(View.GONE);
            getChildAt(indexToHideForMore).setVisibility(View.GONE);
            getChildAt(indexToShowForFav).setVisibility(View.VISIBLE);
            getChildAt(indexToShowForFavAlt).setVisibility(View.VISIBLE);
        } else {
            // Slot 3 (English) returns only in the state where the burger is VISIBLE and the more
            // view is GONE.
            if (getChildAt(indexToShowForBurger).getVisibility() == View.VISIBLE && getChildAt(indexToShowForMore).getVisibility() == View.GONE) {
                getChildAt(indexToHideForFav).setVisibility(View.VISIBLE);
            }
            // Slot 4 (English) returns only while position 0, which changeLanguage labels as back,
            // is visible.
            if (getChildAt(indexToHideForMoreAlt).getVisibility() == View.VISIBLE) {
                getChildAt(indexToHideForFavAlt).setVisibility(View.VISIBLE);
            }
            getChildAt(indexToShowForFav).setVisibility(View.GONE);
            getChildAt(indexToShowForFavAlt).setVisibility(View.GONE);
        }
        imageView.invalidate();
    }

    /**
     * Sets accessibility text only and leaves visibility untouched. Back, burger and more sit at
     * 0, 1 and 7 for English and at 7, 6 and 0 otherwise, and each text is the array entry at the
     * language index.
     */
    public void changeLanguage(int language) {
        int indexForBurger = (language == NavigationActivity.ENGLISH) ? 1 : 6;
        int indexForMore = (language == NavigationActivity.ENGLISH) ? 7 : 0;
        int indexForBack = (language == NavigationActivity.ENGLISH) ? 0 : 7;

        getChildAt(indexForBack).setContentDescription(Constants.AccessibilityText.BACK[language]);
        getChildAt(indexForBurger).setContentDescription(Constants.AccessibilityText.BURGER[language]);
        getChildAt(indexForMore).setContentDescription(Constants.AccessibilityText.MORE[language]);
        invalidate();
    }

}
