package com.bririza.miaomiaovr.view.gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the gyroscope while registered and pans the bound GyroscopeImageView by the phone's
 * turn around its vertical axis (a quarter turn either way reaches the edge).
 */
public class GyroscopeManager implements SensorEventListener {
    private static final float MAX_ANGLE = (float) (Math.PI / 4);
    private static GyroscopeManager instance;
    private SensorManager sensorManager;
    private GyroscopeImageView imageView;
    private long lastTimestamp;
    private float angle;

    public static synchronized GyroscopeManager getInstance() {
        if (instance == null) instance = new GyroscopeManager();
        return instance;
    }

    public void register(Context context) {
        if (sensorManager != null) return;
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        if (sensorManager != null) sensorManager.unregisterListener(this);
        sensorManager = null;
    }

    /** Starts panning this view from the middle; null binds nothing. */
    public void bindImageView(GyroscopeImageView view) {
        imageView = view;
        angle = 0;
        lastTimestamp = 0;
    }

    /** Stops panning the bound view. */
    public void stop() {
        imageView = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (imageView == null) return;
        if (lastTimestamp != 0) {
            float dt = (event.timestamp - lastTimestamp) * 1e-9f;
            angle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, angle + event.values[1] * dt));
            imageView.setProgress(angle / MAX_ANGLE);
        }
        lastTimestamp = event.timestamp;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
