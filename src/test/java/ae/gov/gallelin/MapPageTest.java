/*
 * Covers the map page: opening it from home, shakes from the accelerometer, and location updates
 * tied to the page. It also covers getLocation's answer with and without fixes, providers or
 * permission, and the detail links that leave the map for directory pages. Sensor readings and
 * location fixes are fed through Robolectric shadows, and the page bridge is reached through
 * invoke2.
 */
package ae.gov.gallelin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSensor;

/** The map page. */
public class MapPageTest extends AppTestBase {
    private Sensor accelerometer;

    /**
     * Robolectric lists no accelerometer unless one is added; adding it lets the activity register
     * shakeListener. The fine-location grant lets the location calls run.
     */
    @Before
    public void accelerometerAndLocationPermission() {
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private ShadowLocationManager locations() {
        return shadowOf(act.locationManager);
    }

    /**
     * z is held at gravity, so the listener sees sqrt(x² + g²) - g. A reading of 30 gives about
     * 21.75 m/s² over gravity and 5 gives about 1.2; the asserts show the first passes the
     * sensitivity and the second does not.
     */
    private void shake(float x) {
        shadowOf(act.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{x, 0, SensorManager.GRAVITY_EARTH}).build());
        idle(20);
    }

    @Test
    public void openedFromHomeWithItsTitle() {
        start(0);
        page(HOME);
        assertEquals("true", invoke("setMapOpenFromHome", "true"));
        invoke("openMap");
        assertEquals(2, act.currentPage);
        assertEquals(Constants.NEW_SCHOOLS[0], act.titleView.getText().toString());
        assertEquals("file:///android_asset/www/shakemap/gmap.html", act.nwv.getUrl());
        // The history entry records the map and whether it was opened from home.
        assertEquals("map|true", act.history.peek());
        // The page bridge reads the same static and returns String.valueOf of it.
        assertEquals("true", invoke2("getMapOpenFromHome"));
    }

    @Test
    public void aShakeOpensTheMapOnlyWhileTheSettingIsOn() {
        start(0);
        page(HOME);
        // With the shake bit cleared a strong reading calls nothing, yet ShakeListener still
        // records it as shaking. The weak 5 resets that, which is why the following 30 counts.
        invoke2("changeShake", "0");
        shake(30);
        assertEquals(0, act.currentPage);

        invoke2("changeShake", "1");
        shake(5);
        assertEquals(0, act.currentPage);
        shake(30);
        assertEquals(2, act.currentPage);
        assertEquals(Constants.MAP[0], act.titleView.getText().toString());

        // One shake is one opening: further strong readings are the same shake
        act.loadPage(0);
        // Traced through ShakeListener: strong and shaking are both true, so the !shaking test
        // fails and hearShake is not called.
        shake(30);
        assertEquals(0, act.currentPage);

        // Pausing must unregister the listener from the sensor manager.
        controller.pause();
        assertFalse(shadowOf(act.sensorManager).hasListener(act.shakeListener));
    }

    @Test
    public void locationUpdatesRunOnlyWithThePage() {
        start(0);
        act.loadPage(2);
        // Location updates are requested when the map page opens and removed when another page
        // loads.
        assertFalse(locations().getLocationUpdateListeners().isEmpty());
        act.loadPage(0);
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void getLocationGivesTheLastKnownFixOrTheDefault() {
        start(0);
        act.loadPage(2);
        // With no fix known, getLocation answers a fixed default pair: latitude, a space, then
        // longitude.
        assertEquals("25.2048 55.2708", invoke2("getLocation"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.1);
        fix.setLongitude(55.3);
        fix.setTime(2000);
        Location older = new Location(LocationManager.NETWORK_PROVIDER);
        older.setLatitude(24.0);
        older.setLongitude(54.0);
        older.setTime(1000);
        // With both providers holding fixes, the answer is the GPS one, which is also the newer by
        // time.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, older);
        assertEquals("25.1 55.3", invoke2("getLocation"));
        // A move along one axis alone is a new position too
        fix.setLatitude(25.2);
        // Setting the same Location again with only its latitude changed still changes the answer,
        // and no dialog appears while the providers are on.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals("25.2 55.3", invoke2("getLocation"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void getLocationWithLocationOffShowsTheGpsDialog() {
        start(0);
        act.changeLanguage(1);
        // With both providers off, the default is still returned and the Arabic GPS message is
        // shown, because the language is 1.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        act.loadPage(2);
        assertEquals("25.2048 55.2708", invoke2("getLocation"));
        assertEquals(act.getString(R.string.gps_ar_msg), dialogMessage());
    }

    /** A device's LocationManager: no fix without the location permission. */
    @Implements(LocationManager.class)
    public static class PermissionCheckingLocationManager extends ShadowLocationManager {
        /**
         * Throws SecurityException when ACCESS_FINE_LOCATION is not granted, otherwise defers to
         * Robolectric's stored fixes.
         */
        @Implementation
        @Override
        protected Location getLastKnownLocation(String provider) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("no location permission");
            }
            return super.getLastKnownLocation(provider);
        }
    }

    @Test
    @Config(shadows = PermissionCheckingLocationManager.class)
    public void getLocationWithoutPermissionAsksForIt() {
        // Denied before start, so the activity has no permission from its first moment.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        start(0);
        act.loadPage(2);
        assertEquals("25.2048 55.2708", invoke2("getLocation"));
        // getLocation still answers the default and requests fine location alone.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(act).getLastRequestedPermission().requestedPermissions);

        // A granted permission re-inits the map
        act.nwv.loadUrl("file:///android_asset/www/shakemap/gmap.html");
        // A cancelled request delivers empty arrays and changes nothing
        act.onRequestPermissionsResult(Constants.MAP_REQ_CODE, new String[0], new int[0]);
        assertEquals("file:///android_asset/www/shakemap/gmap.html", act.nwv.getUrl());
        // nwv's URL was set beforehand so that each result's effect shows as a change of that URL,
        // and only this granted result for MAP_REQ_CODE changes it.
        act.onRequestPermissionsResult(Constants.MAP_REQ_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript: init();", act.nwv.getUrl());
    }

    @Test
    public void moreDetailsOpenDirectoryPages() {
        start(0);
        page(HOME);
        act.loadPage(2);
        // university maps to hep. From the map page, loadDetail switches back to the web view
        // page, which is 0 here. cwv was on home, which does not start with the profile address,
        // so it loads that address with &tab=0.
        invoke2("moreDetails", "university", "42");
        assertEquals(0, act.currentPage);
        assertEquals("file:///android_asset/www/core/index.html#/0/directory/hep/profile?EducationCenterID=42&tab=0", url());

        act.loadPage(2);
        // moreDetailsNewSchool uses the search path with no tab suffix, and loads it because cwv's
        // URL differs.
        invoke2("moreDetailsNewSchool", "7");
        assertEquals(0, act.currentPage);
        assertEquals("file:///android_asset/www/core/index.html#/0/directory/school/search?EducationCenterID=7", url());
    }
}
