/*
 * A text view that draws with either a bundled Ubuntu font or a bundled Arabic Kufi font,
 * depending on its language code. The code comes from the XML `language` attribute or from
 * setLanguage, and the font is applied on each draw.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {

    private Typeface english;
    private Typeface arabic;
    private String lang;

    public FontTextView(Context context) {
        super(context);
        init(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Both fonts are loaded only when the view is built with attributes. A view made from a
     * Context alone keeps `english` and `arabic` null.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontTextView);
            lang = a.getString(R.styleable.FontTextView_language);
            english = Typeface.createFromAsset(context.getAssets(), "www/vendor/font/ubuntu/Ubuntu-Regular.ttf");
            arabic = Typeface.createFromAsset(context.getAssets(), "www/vendor/font/arabic/Regular/DroidArabicKufi-Regular.ttf");
            a.recycle();
        }
    }

    /**
     * invalidate forces a redraw, which is where the new font is actually set.
     */
    public void setLanguage(String language){
        lang = language;
        invalidate();
    }

    /**
     * "en-us" selects the English font and "ar-ae" the Arabic one. Any other code, or null, leaves
     * the current typeface as it is.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(lang!=null){
            if(lang.equals("en-us")){
                setTypeface(english);
            }
            else if(lang.equals("ar-ae")) setTypeface(arabic);
        }
        super.onDraw(canvas);
    }

}
