/*
 * Launch splash screen. If it is only brought to the front of an existing task, it finishes at
 * once. On a normal launch it shows the splash and starts MainActivity after one second. When
 * opened with the FromNotification extra, it starts MainActivity at its first resume with no
 * delay. The timer is posted in onResume and removed in onPause, so leaving and coming back
 * restarts the full second.
 */
package ae.gov.gallelin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {


    Handler handler;
    Runnable runnable;

    /**
     * True only for launches without FromNotification; only then is runnable created.
     */
    boolean isThroughTimeout = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent openIntent = getIntent();

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            finish();
            return;
        }


        setContentView(R.layout.splash_screen);
        handler = new Handler();

        if (!openIntent.getBooleanExtra("FromNotification", false)) {
            isThroughTimeout = true;

            runnable = new Runnable() {
                @Override
                public void run() {
                    startMain();
                }
            };

        }
    }

    private void startMain() {

        Intent launcherIntent = new Intent(getApplicationContext(), MainActivity.class);

        startActivity(launcherIntent);
        // Finishing keeps the splash off the back stack.
        finish();

    }

    /**
     * Results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // The guard is needed because runnable is null for notification launches.
        if (isThroughTimeout)
            handler.removeCallbacks(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();


        if (isThroughTimeout) {
            handler.postDelayed(runnable, 1000);
        } else {

            startMain();

        }

    }
}
