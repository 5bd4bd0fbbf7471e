/*
 * Lets the user drag the chat button around its parent and starts a chat when it is tapped. Each
 * touch event goes first to a GestureDetector. If that reports a tap and no drag is under way, the
 * host activity starts a chat, with repeat taps throttled by time. Otherwise ACTION_DOWN records
 * the raw start point, and ACTION_MOVE becomes a drag once the finger travels more than 10 px on
 * either axis. After that, each move shifts the button's RelativeLayout margins by the finger's
 * change, clamped to the parent's bounds.
 */
package ae.gov.gallelin;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

class ChatButtonTouchListener  implements View.OnTouchListener{
    /**
     * prevX/prevY mark the finger position already applied to the margins. They advance only by
     * the clamped whole-pixel increment, so motion past an edge is not applied until the finger
     * comes back.
     */
    private float currentX,currentY,initialX,initialY,prevX,prevY;
    private boolean startedMove = false;
    private GestureDetector tapGestureDetector;
    /**
     * Starts at construction time, so a tap within 500 ms of creating the listener is also
     * ignored.
     */
    private long clickTime;
    private MainActivity mainActivity;

    /**
     * The context must be the MainActivity that holds the chat button, or the cast throws
     * ClassCastException.
     */
    ChatButtonTouchListener(Context context){
        tapGestureDetector = new GestureDetector(context, new TapGestureListener());
        mainActivity = (MainActivity) context;
        currentX = 0.0f;
        currentY = 0.0f;
        initialX = 0.0f;
        initialY = 0.0f;
        clickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Once a drag has started, tap reports are not acted on and those events fall through to
        // the drag handling.
        if(tapGestureDetector.onTouchEvent(event) && !startedMove){
            long newClickTime = SystemClock.elapsedRealtime();
            // Ignore taps that come within 500 ms of the previous one
            if(newClickTime -clickTime>500) {
                Log.e( "Motion Event","Tap");
                mainActivity.startChat();
                clickTime = newClickTime;
            }
            // Consumes every detected tap, including throttled ones.
            return true;
        }else{
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                initialX = (event.getRawX());
                initialY = (event.getRawY());
                // Cleared on each new press so that a finished drag does not block the next tap.
                startedMove = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                currentX = (event.getRawX());
                currentY = (event.getRawY());
                float xDiff = Math.abs(currentX-initialX);
                float yDiff =Math.abs(currentY-initialY);
                // With a press at (100,100) and a move to (105,112), yDiff is 12, so the drag
                // starts. prev is set to the press point, so the first step covers all 12 px.
                if(!startedMove && (xDiff>10 || yDiff>10)){
                    startedMove = true;
                    prevX = initialX;
                    prevY = initialY;
                    Log.e( "Motion Event","Move start");
                }
                if(startedMove) {
                    //move the chat button by the increment only, changing its margins and keeping it inside the parent.
                    float incrementX = currentX - prevX;
                    float incrementY = currentY - prevY;
                    // The cast truncates toward zero. Because prev advances only by the int, the
                    // dropped fraction stays in the next difference and is not lost.
                    int incrementXInt = (int) incrementX;
                    int incrementYInt = (int) incrementY;
                    View chatButton = mainActivity.findViewById(R.id.chat_button);
                    RelativeLayout.LayoutParams chatLayout = (RelativeLayout.LayoutParams) chatButton.getLayoutParams();
                    View parent = (View) chatButton.getParent();
                    int newXPosition = chatLayout.leftMargin + incrementXInt;
                    int newYPosition = chatLayout.topMargin + incrementYInt;
                    // With leftMargin 20 and an increment of -30, the new position is -10, so the
                    // increment becomes -20 and the margin lands on 0.
                    if (newXPosition < 0) {
                        incrementXInt = -chatLayout.leftMargin;
                    } else if ((newXPosition + chatButton.getWidth()) > parent.getWidth()) {
                        incrementXInt = parent.getWidth() - chatButton.getWidth() - chatLayout.leftMargin;
                    }
                    if (newYPosition < 0) {
                        incrementYInt = -chatLayout.topMargin;
                    } else if ((newYPosition + chatButton.getHeight()) > parent.getHeight()) {
                        incrementYInt = parent.getHeight() - chatButton.getHeight() - chatLayout.topMargin;
                    }
                    chatLayout.leftMargin += incrementXInt;
                    chatLayout.topMargin += incrementYInt;
                    // Setting the params again makes the changed margins take effect in the next
                    // layout pass.
                    chatButton.setLayoutParams(chatLayout);
                    prevX += incrementXInt;
                    prevY += incrementYInt;
                }else{
                    Log.e("Motion Event","Small Move");
                }
            }
        }
        // Returns false for press and move events, so they are not reported as consumed.
        return false;
    }
}
