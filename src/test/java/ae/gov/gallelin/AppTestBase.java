package ae.gov.gallelin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;


import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity as the app does and plays the WebView engine's part: Robolectric's WebView
 * loads nothing and calls no client by itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String HOME = "file:///android_asset/www/core/index.html#/0/home";
    static final String WELCOME = "file:///android_asset/www/startup/index.html#/0/welcome";

    ActivityController<MainActivity> controller;
    MainActivity act;

    @Before
    public void resetDevice() {
        // Each test starts as a new process would, without the statics of the one before
        Constants.mapFromHome = false;
        ReflectionHelpers.setStaticField(KHDALibrary.class, "dialog", null);
        // A device has been up for a while: the back button's 500 ms guard starts from 0
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The saved start page: 0 home, 1 the parent portal; -1 is the first run. */
    MainActivity start(int startPage) {
        if (startPage >= 0) {
            prefs().edit().putInt("parent", startPage).commit();
        }
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        act = controller.get();
        idle(200);
        return act;
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    CordovaWebViewClient client() {
        return (CordovaWebViewClient) shadowOf(act.cwv).getWebViewClient();
    }

    /** The engine loading a page in cwv: started, then finished, then showing that page's URL. */
    void page(String url) {
        act.cwv.loadUrl(url);
        client().onPageStarted(act.cwv, url, null);
        act.cwv.loadUrl(url);
        client().onPageFinished(act.cwv, url);
        idle(20);
        act.cwv.loadUrl(url);
    }

    /** The drawer settling as its animation would, once its time has passed. */
    void settle() {
        idle(1000);
        act.layout.computeScroll();
        idle(20);
    }

    String invoke(String command, String... args) {
        String result = act.nativeBridge.invoke("", command, args);
        idle(20);
        return result;
    }

    String invoke2(String command, String... args) {
        String result = act.nativePageBridge.invoke("", command, args);
        idle(20);
        return result;
    }

    String url() {
        return act.cwv.getUrl();
    }

    /** The message of the dialog that shows last. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    /** The title bar's child at index, as ToolbarLayout counts them. */
    View bar(int index) {
        return act.titleLayout.getChildAt(index);
    }
}
