/*
 * Supplies the current position as a "latitude longitude" string, backed by the platform location
 * service. The tracker registers itself as a listener on the network and GPS providers, and
 * getLocation reads the freshest last known fix, asking the user to enable location or grant
 * permission when needed. The last reported coordinates are cached in lat and lon, so small jitter
 * returns the previous value. The first fix after none also sends a one-off analytics event
 * through a WebView. Update and provider-enabled callbacks only tell a second WebView to rerun its
 * init() script.
 */
package ae.gov.gallelin;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

class LocationTracker implements LocationListener {

    private LocationManager locManager;
    /**
     * Provider-enabled flags. They are refreshed at the start of initialize and getLocation, and
     * only getLocation reads them.
     */
    private boolean mNetwork;
    private boolean mGPS;

    /**
     * Last reported coordinates. 1000 lies outside any valid latitude or longitude and marks that
     * no fix has been reported yet. The float literal widens exactly to 1000.0, so the == checks
     * below match.
     */
    private double lat = 1000.0f;
    private double lon = 1000.0f;

    private MainActivity act;

    LocationTracker(LocationManager locManager, MainActivity act) {
        this.locManager = locManager;
        this.mNetwork = false;
        this.mGPS = false;
        this.act = act;
    }

    /**
     * Registers for network updates every 100 ms and GPS updates every 1000 ms, both with a 10 m
     * minimum distance. Any exception, such as missing permission, is swallowed, and a failure on
     * the network call also skips the GPS call, so the tracker may end up registered with one
     * provider or none.
     */
    void initialize() {
        mNetwork = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        mGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        try {
            // Register for location updates
            locManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 100, 10, this);
            locManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000, 10, this);
        } catch (Exception ignored) {
        }
    }

    /**
     * Unregisters this listener from every provider it was added to. Call this before dropping the
     * tracker so the location service stops delivering updates to it.
     */
    public void clear() {
        try {
            // Unregister from location updates
            locManager.removeUpdates(this);
        } catch (Exception ignored) {}
    }

    /**
     * Never returns null: the result is fresh coordinates, the cached ones, or a fixed fallback
     * pair when no fix is available. A dialog or permission request may be shown along the way.
     */
    public String getLocation() {

        mNetwork = locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        mGPS = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        Location location = null;

        // With both providers off, the user is told to turn location on. The method still
        // continues and returns whatever last fix exists, or the fallback.
        if (!mNetwork && !mGPS) {
            String msg = "", ok = "";
            if (act.currentLanguage == NavigationActivity.ENGLISH) {
                msg = act.getResources().getString(R.string.gps_en_msg);
                ok = act.getResources().getString(R.string.ok_en);
            } else {
                msg = act.getResources().getString(R.string.gps_ar_msg);
                ok = act.getResources().getString(R.string.ok_ar);
            }
            KHDALibrary.okayDialog(act, msg, ok).show();
        }

        try {
            // Register for location updates; a provider that the device lacks still leaves the
            // last known fix to read
            try {
                // Registering again here uses a 100 ms interval for GPS as well. Re-adding the
                // same listener replaces its earlier request rather than adding a second one.
                locManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 100, 10, this);
                locManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 100, 10, this);
            } catch (IllegalArgumentException ignored) {}

            // When only one provider is enabled, its last fix is read. When both or neither are
            // enabled, both last fixes are read: a null on one side picks the other, and otherwise
            // the newer timestamp wins. Example: a network fix at time 5000 and a GPS fix at 4000
            // returns the network fix.
            if (!mGPS && mNetwork) {
                location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else if (!mNetwork && mGPS) {
                location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else {
                Location n = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Location g = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (n == null || g == null) {
                    if (n == null)
                        location = g;
                    else
                        location = n;
                } else {
                    if (n.getTime() > g.getTime()) {
                        location = n;
                    } else {
                        location = g;
                    }
                }
            }
        } catch (SecurityException e) {

            // Without location permission, the user either sees an explanation dialog, when the
            // system says a rationale is due, or is asked for the permission under the map request
            // code. The location stays null, so this call returns the fallback pair.
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                String msg = "", ok = "";
                if (act.currentLanguage == NavigationActivity.ENGLISH) {
                    msg = act.getResources().getString(R.string.gps_en_per);
                    ok = act.getResources().getString(R.string.ok_en);
                } else {
                    msg = act.getResources().getString(R.string.gps_ar_per);
                    ok = act.getResources().getString(R.string.ok_ar);
                }
                KHDALibrary.okayDialog(act, msg, ok).show();
            } else {
                ActivityCompat.requestPermissions(act, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, Constants.MAP_REQ_CODE);
            }
        } catch (Exception ignored) {}

        String loc = "";

        if (location != null) {
            double tempLat = location.getLatitude(), tempLon = location.getLongitude();

            // First fix after the sentinel: the content WebView runs an XMLHttpRequest that sends
            // a location event to the analytics tracking endpoint, keyed by the Base64 of the
            // device's Android ID. The JSON is Base64-encoded in JavaScript with btoa and placed
            // on the query string.
            if (lat == 1000.0f && lon == 1000.0f) {
                String eventData = "" +
                        "{" +
                        " \"event\" : \"" + Constants.MixPanel.LOC_EVENT + "\" ," +
                        " \"properties\" : {" +
                        " \"distinct_id\" : \"" + Base64.encodeToString(Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes(), Base64.NO_WRAP) + "\" ," +
                        " \"token\": \"" + Constants.MixPanel.TOKEN + "\" ," +
                        " \"Latitude\" : " + tempLat + " ," +
                        " \"Longitude\": " + tempLon + " }" +
                        " }";
                final String JS = "javascript: (function(){" +
                        "var a = btoa('" + eventData + "');" +
                        " var xhr = new XMLHttpRequest();" +
                        " xhr.open('GET', 'http://api.mixpanel.com/track/?data='+a, !0);" +
                        " xhr.send();})() ";

                // WebView.loadUrl must run on the UI thread, so the script is posted there.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.cwv.loadUrl(JS);
                    }
                });
            }

            // Only a move larger than 0.00005 degrees on either axis replaces the cache. Example:
            // cached 25.10000 and new 25.10003 differ by 0.00003, so 25.10000 is returned; a new
            // 25.10010 differs by 0.0001 and is both returned and cached. A cache still at 1000
            // always differs, so the first fix is always stored.
            if (Math.abs(lat - tempLat) > 0.00005 || Math.abs(lon - tempLon) > 0.00005) {
                loc += tempLat + " " + tempLon;
                lat = tempLat;
                lon = tempLon;
            } else {
                double sendLat = lat, sendLon = lon;

                if (lat == 1000.0f) sendLat = 25.2048;
                if (lon == 1000.0f) sendLon = 55.2708;

                loc +=  sendLat + " " + sendLon;
            }
        } else {
            // With no fix at all, the cache is reset to the sentinel and the fixed fallback pair
            // is returned. The next real fix then counts as a first fix again and re-sends the
            // analytics event.
            lat = 1000.0f;
            lon = 1000.0f;
            loc += 25.2048 + " " + 55.2708;
        }

        return loc;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // A fix whose accuracy reads 0.0, which Location reports when it has no accuracy,
            // triggers nothing. Otherwise the second WebView's init() is rerun on the UI thread;
            // the new position itself is not passed to the page.
            if (location.getAccuracy() != 0.0) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String job =
                                "javascript:init(); " +
                                        "console.log(\"Hello\"); ";
                        act.nwv.loadUrl(job);
                    }
                });
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * A provider being switched on reruns the same init() script, with no accuracy check.
     */
    @Override
    public void onProviderEnabled(String provider) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String job =
                        "javascript:init(); " +
                                "console.log(\"Hello\"); ";
                act.nwv.loadUrl(job);
            }
        });
    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
