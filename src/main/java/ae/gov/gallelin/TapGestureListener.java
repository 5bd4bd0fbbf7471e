/*
 * Gesture listener that returns true for every single tap-up, so a GestureDetector using it
 * reports each tap as handled.
 */
package ae.gov.gallelin;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }
}
