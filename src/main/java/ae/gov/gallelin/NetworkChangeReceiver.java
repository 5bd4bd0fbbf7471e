/*
 * Connectivity broadcast receiver owned by NavigationActivity, which registers it in onResume and
 * unregisters it in onPause. Each broadcast recomputes the activity's networkAvailable flag,
 * counting only a connected Wi-Fi or mobile network as available. Otherwise it clears the flag and
 * shows the disconnect dialog on the UI thread.
 */
package ae.gov.gallelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {


    ConnectivityManager connectivityManager;
    NavigationActivity activity;

    public NetworkChangeReceiver(Context context, NavigationActivity activity) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.activity=activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {


        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Reset to true first, so the flag recovers as soon as a usable network is back.
        activity.networkAvailable=true;
        // No active network, a network that is not connected, or any other type such as Ethernet
        // counts as unavailable.
        if (!(activeNetInfo != null
                && (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI
                || activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) && activeNetInfo.isConnected())) {

            activity.networkAvailable=false;

            activity.    runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    activity.handleNetwork(Constants.Network.NET_DISC);

                }

            });




        }
    }

}
