/*
 * Drives the main activity's connectivity handling under Robolectric. The network helper swaps the
 * active network in the shadow ConnectivityManager and broadcasts a connectivity change, and retry
 * presses the dialog's positive button. The tests then read the activity's networkAvailable flag,
 * the latest alert dialog and the shadow web views' reload counts. Together these show that a
 * dialog appears when offline and that retry reloads only once a usable network is back.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Going offline and back. */
public class NetworkTest extends AppTestBase {

    /**
     * Passing null makes the shadow report no active network. The broadcast is what makes the
     * activity look again, and idle(20) lets its posted work run before anything is asserted.
     */
    private void network(NetworkInfo info) {
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(20);
    }

    /**
     * Returns the latest dialog after the click. A new one means retry found no network and showed
     * the dialog again; the same one means no further dialog was needed.
     */
    private AlertDialog retry(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(20);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void offlineShowsTheDialogAndRetryReloadsOnceOnline() {
        start(0);
        // Language 1 is chosen first so the dialog texts are checked against index 1 of the
        // constant arrays.
        act.changeLanguage(1);
        network(null);
        assertFalse(act.networkAvailable);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Constants.Network.NET_DISC_MSG[1], shadowOf(dialog).getMessage().toString());
        assertEquals(Constants.Network.RELOAD[1], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // While still offline, retry shows a fresh dialog and does not reload cwv.
        AlertDialog again = retry(dialog);
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertEquals(0, shadowOf(act.cwv).getReloadInvocations());

        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED));
        assertTrue(act.networkAvailable);
        // Once online, retry reloads cwv exactly once and creates no further dialog.
        assertSame(again, retry(again));
        assertEquals(1, shadowOf(act.cwv).getReloadInvocations());
    }

    @Test
    public void onlyAConnectedWifiOrMobileNetworkCountsAsOnline() {
        start(0);
        // A connected Ethernet network does not count as online, and neither does a mobile network
        // that is still CONNECTING.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0,
                true, NetworkInfo.State.CONNECTED));
        assertFalse(act.networkAvailable);
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTING));
        assertFalse(act.networkAvailable);

        // The map page reloads the native view
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        // With page 2 shown, the retry after the next dialog reloads nwv and leaves cwv untouched.
        act.loadPage(2);
        retry(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, shadowOf(act.nwv).getReloadInvocations());
        assertEquals(0, shadowOf(act.cwv).getReloadInvocations());
    }
}
