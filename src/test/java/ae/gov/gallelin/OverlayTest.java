package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The happiness meter overlay and the chat button. */
public class OverlayTest extends AppTestBase {

    private View overlay() {
        return act.findViewById(R.id.happiness_overlay);
    }

    private String meterPage() {
        // The meter page is loaded as data with a base URL, so its HTML is read from the last
        // loadDataWithBaseURL call rather than from a URL.
        return shadowOf(act.happinessWebview).getLastLoadDataWithBaseURL().data;
    }

    private void touch(View view, int action, float x, float y, long at) {
        // Down time and event time are both set to at, so successive calls with growing values
        // form the gesture's timing. The event is recycled after dispatch because
        // MotionEvent.obtain draws events from a pool.
        MotionEvent event = MotionEvent.obtain(at, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void hmIconClickedVotesThroughTheMeterInTheCurrentLanguage() {
        start(0);
        invoke("hmIconClicked");
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertEquals(View.VISIBLE, act.happinessWebview.getVisibility());
        assertTrue(meterPage().contains("How was your experience?"));
        assertTrue(meterPage().contains("happiness://done"));

        act.changeLanguage(1);
        invoke("hmIconClicked");
        assertTrue(meterPage().contains("كيف كانت تجربتك؟"));
    }

    @Test
    public void anEmptyMicroAppIsRefusedWithAToast() {
        start(0);
        String microApp = Constants.HappinessMeter.MICRO_APP;
        // MICRO_APP is a mutable static, so it is restored in finally to keep the empty value from
        // leaking into later tests even if the call throws.
        Constants.HappinessMeter.MICRO_APP = "";
        try {
            invoke("hmIconClicked");
        } finally {
            Constants.HappinessMeter.MICRO_APP = microApp;
        }
        // With no micro app the overlay stays hidden and a toast is shown instead.
        assertEquals(View.GONE, overlay().getVisibility());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aMeterUrlLoadsInTheOverlayAndDoneClosesIt() {
        start(0);
        WebViewClient meter = shadowOf(act.happinessWebview).getWebViewClient();
        invoke("openHappinessMeter", "https://meter.example/vote");
        assertEquals("https://meter.example/vote", shadowOf(act.happinessWebview).getLastLoadedUrl());
        // The client callbacks are called by hand because Robolectric's web view only records
        // loads. Page start shows hm_progress and page finish hides it.
        meter.onPageStarted(act.happinessWebview, "https://meter.example/vote", null);
        assertEquals(View.VISIBLE, act.findViewById(R.id.hm_progress).getVisibility());
        meter.onPageFinished(act.happinessWebview, "https://meter.example/vote");
        assertEquals(View.GONE, act.findViewById(R.id.hm_progress).getVisibility());

        act.findViewById(R.id.webview_close_button).performClick();
        assertEquals("happiness://done", shadowOf(act.happinessWebview).getLastLoadedUrl());
        meter.onPageStarted(act.happinessWebview, "happiness://done", null);
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals("about:blank", shadowOf(act.happinessWebview).getLastLoadedUrl());

        // showHappinessForChat reuses the same overlay for a URL it is given.
        act.showHappinessForChat("https://meter.example/chat");
        assertEquals(View.VISIBLE, overlay().getVisibility());
        assertEquals("https://meter.example/chat", shadowOf(act.happinessWebview).getLastLoadedUrl());
    }

    @Test
    public void aTapOnTheChatButtonOpensTheChatWindow() {
        start(0);
        View chat = act.findViewById(R.id.chat_button);
        idle(500);
        long now = SystemClock.uptimeMillis();
        touch(chat, MotionEvent.ACTION_DOWN, 10, 10, now);
        // A down and an up at the same point 50 ms apart count as a tap, not a drag. The tap shows
        // the overlay with a URL ending in /chatbot.
        touch(chat, MotionEvent.ACTION_UP, 10, 10, now + 50);
        assertEquals(View.VISIBLE, overlay().getVisibility());
        String chatWindow = shadowOf(act.happinessWebview).getLastLoadedUrl();
        assertTrue(chatWindow.endsWith("/chatbot"));

        act.happinessWebview.loadUrl("about:blank");
        // hmIconClicked with "chat" loads the same chat URL that the button does.
        invoke("hmIconClicked", "chat");
        assertEquals(chatWindow, shadowOf(act.happinessWebview).getLastLoadedUrl());
    }

    @Test
    public void aDragMovesTheButtonInsideItsParent() {
        start(0);
        View chat = act.findViewById(R.id.chat_button);
        View parent = (View) chat.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chat.getLayoutParams();
        int left = params.leftMargin, top = params.topMargin;
        long now = SystemClock.uptimeMillis();
        touch(chat, MotionEvent.ACTION_DOWN, 10, 10, now);
        // Moving from (10,10) to (50,30) shifts the margins by the finger's movement: left + 40
        // and top + 20.
        touch(chat, MotionEvent.ACTION_MOVE, 50, 30, now + 100);
        assertEquals(left + 40, params.leftMargin);
        assertEquals(top + 20, params.topMargin);

        // A move far past the edges is clamped, so the left margin stops at parent width minus
        // button width and the top margin stops at 0.
        touch(chat, MotionEvent.ACTION_MOVE, 5000, -5000, now + 200);
        touch(chat, MotionEvent.ACTION_UP, 5000, -5000, now + 300);
        assertEquals(parent.getWidth() - chat.getWidth(), params.leftMargin);
        assertEquals(0, params.topMargin);
        // A gesture that moved counts as a drag, so its up does not open the overlay.
        assertNotEquals(View.VISIBLE, overlay().getVisibility());
    }

    @Test
    public void aRotationKeepsTheButtonsPlaceAsARatio() {
        start(0);
        View chat = act.findViewById(R.id.chat_button);
        View parent = (View) chat.getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chat.getLayoutParams();
        // Puts the button at the horizontal middle (half the free width) and at the bottom edge
        // (all the free height).
        params.leftMargin = (parent.getWidth() - chat.getWidth()) / 2;
        params.topMargin = parent.getHeight() - chat.getHeight();
        chat.setLayoutParams(params);
        idle(20);

        // The rotation, as the window lays the parent out again at its new size
        act.onConfigurationChanged(new Configuration(act.getResources().getConfiguration()));
        // Swapping width and height gives the parent its rotated size. The free space is measured
        // afterwards, for the expected ratios.
        parent.layout(0, 0, parent.getHeight(), parent.getWidth());
        int freeWidth = parent.getWidth() - chat.getWidth(), freeHeight = parent.getHeight() - chat.getHeight();
        idle(100);
        params = (RelativeLayout.LayoutParams) chat.getLayoutParams();
        // After the idle the margins are recomputed from the saved ratios: 0.5 of the new free
        // width, allowing 1 px for rounding, and 1.0 of the new free height.
        assertEquals(freeWidth / 2, params.leftMargin, 1);
        assertEquals(freeHeight, params.topMargin);
    }
}
