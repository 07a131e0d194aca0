/*
 * Converts accelerometer readings into one of four portrait orientation codes and hands each
 * result to a SensorOrientationListener. The expected order is create to store the listener and
 * fetch the SensorManager, start to register at the normal rate, and stop to unregister. destory
 * unregisters if still registered and drops both references.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorOrientation implements SensorEventListener {
	public static final int DEVICE_PORTRAIT = 0;
	public static final int DEVICE_PORTRAIT_RIGHT = 1;
	public static final int DEVICE_PORTRAIT_LEFT = 2;
	public static final int DEVICE_PORTRAIT_UPSIDE_DOWN = 3;
	
	private boolean _isRegitered = false;
	private SensorOrientationListener _listener = null;
	private SensorManager _sensorManager = null;
	
	public void create(Context context, SensorOrientationListener listener) {
		// Passing the current listener again returns before the SensorManager is fetched, and so
		// does passing null on a fresh object.
		if(listener == _listener)
			return;
		
		_listener = listener;
		_sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void start() {
		if(_isRegitered || _sensorManager == null || _listener == null)
			return;
		
		Sensor sensor = _sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    	_sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    	_isRegitered = true;
	}
	
	public void stop() {
		if(!_isRegitered || _sensorManager == null || _listener == null)
			return;
		
		_sensorManager.unregisterListener(this);
    	_isRegitered = false;
	}
	
	public void destory() {
		_listener = null;
		if(_sensorManager != null) {
			if(_isRegitered)
				_sensorManager.unregisterListener(this);
			_isRegitered = false;
			_sensorManager = null;
		}
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(_sensorManager == null || _listener == null)
			return;
		
		int sensorType = event.sensor.getType(); 
		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
			int orientation = DEVICE_PORTRAIT;
			
			// The y axis is tested first, so values of (9, -8) give upside down. (8, 0) gives
			// left, (-8, 0) gives right, and anything within 7.5 on both axes stays portrait.
			if(event.values[1] < -7.5) {
				orientation = DEVICE_PORTRAIT_UPSIDE_DOWN;
			} else if (event.values[0] > 7.5) {
				orientation = DEVICE_PORTRAIT_LEFT;
			} else if(event.values[0] < -7.5) {
				orientation = DEVICE_PORTRAIT_RIGHT;
			}
			
			// Called on every accelerometer event, not only when the orientation code changes.
			_listener.onOrientationChange(orientation);
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
