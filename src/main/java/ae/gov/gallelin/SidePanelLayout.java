/*
 * DrawerLayout subclass with the three standard view constructors so it can be inflated from XML;
 * its touch handling just passes to DrawerLayout, so it behaves the same.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class SidePanelLayout extends DrawerLayout {
    public SidePanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SidePanelLayout(Context context) {
        super(context);
    }

    public SidePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


}
