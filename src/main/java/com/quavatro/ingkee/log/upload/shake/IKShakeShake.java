/*
 * Wraps a ShakeDetector on the system sensor manager so that each detected shake first calls the
 * registered listener and then vibrates for 300 ms. The detector callback reads the listener on
 * every shake, so it can be set or swapped at any time. start registers the detector and stop
 * unregisters it.
 */
package com.quavatro.ingkee.log.upload.shake;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.galleza.soulmatch.ShakeDetector;

public class IKShakeShake {
    private SensorManager sensorManager = null;
    private final Vibrator vibrator;
    private ShakeDetector shakeDetector;
    private OnShakeListener listener = null;

    public IKShakeShake(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        shakeDetector = new ShakeDetector(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake() {
                if (IKShakeShake.this.listener != null) {
                    IKShakeShake.this.listener.onShake();
                }

                if (IKShakeShake.this.vibrator != null) {
                    IKShakeShake.this.vibrator.vibrate(300L);
                }

            }
        });
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without a sensor service start does nothing, so no shakes are reported.
        if (this.sensorManager != null) {
            this.shakeDetector.register(this.sensorManager);
        }

    }

    public void stop() {
        this.shakeDetector.unregister();
    }

    public interface OnShakeListener {
        void onShake();
    }
}
