package ae.gov.gallelin;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Calls MainActivity.hearShake() once for each shake: when the acceleration beyond gravity first
 * passes the sensitivity (in m/s²), while the shake setting is on. The next shake counts once the
 * acceleration has dropped back below it.
 */
class ShakeListener implements SensorEventListener {

    private final MainActivity act;
    private int sensitivity;
    private boolean shaking = false;

    ShakeListener(MainActivity act) {
        this.act = act;
    }

    void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        boolean strong = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > sensitivity;

        if (strong && !shaking && (Constants.pref & Constants.Mask.shake) != 0) {
            act.hearShake();
        }
        shaking = strong;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
