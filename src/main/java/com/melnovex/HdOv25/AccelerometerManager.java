package com.melnovex.HdOv25;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class AccelerometerManager {
	private static float INCLINAISION_FACTOR = -0.2f;
	private static float ACCELERATOR_FACTOR = 0.4f;
	 
	private static Sensor sensor;
	private static SensorManager sensorManager;
	// you could use an OrientationListener array instead
	// if you plans to use more than one listener
	private static AccelerometerListener listener;
	
	private static boolean supported = false;
	private static boolean running = false;
	/**
	 * Returns true if the manager is listening to acceleration changes
	 */
	public static boolean isListening() {
		return running;
	}
	/**
	 * Unregisters listeners
	 */
	public static void stopListening() {
		// Cleared before unregistering so isListening reports false even if unregistering throws.
		running = false;
		try {
			if (sensorManager != null && sensorEventListener != null) {
				sensorManager.unregisterListener(sensorEventListener);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Returns true if at least one Accelerometer sensor is available
	 */
	public static boolean isSupported() {
		// The sensor list is queried only until support is found and only once a context exists; a
		// false result is retried on the next call.
		if (!supported && AppDelegate.getContext() != null) {

			sensorManager = (SensorManager)AppDelegate.getContext().getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			supported = sensors.size() > 0;
		}
		return supported;
	}
	
	/**
	 * Registers the first accelerometer sensor and sets the listener
	 * that receives the filtered acceleration values
	 * @param accelerometerListener
	 */
	public static void startListening(AccelerometerListener accelerometerListener) {
		// Assumes AppDelegate.getContext() is already set by onCreate; it is not null-checked
		// here.
		sensorManager = (SensorManager)AppDelegate.getContext().getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		
		if (sensors.size() > 0) {
			sensor = sensors.get(0);
			// Running reflects whether registration succeeded; the listener is set afterwards, so
			// the first event may arrive before it is assigned.
			running = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
			
			listener = accelerometerListener;
		}
	}
	/**
	 * The event listener for accelerometer events
	 */
	private static SensorEventListener sensorEventListener = new SensorEventListener() {

		private float accelerationX = 0;
		private float accelerationY = 0;
		private float accelerationZ = 0;
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}
		public void onSensorChanged(SensorEvent event) {
			// Low-pass filter: each reading contributes 40%, the previous value 60%; e.g. prior 0,
			// reading 10 gives 4, then another 10 gives 6.4.
			accelerationX = event.values[0] * ACCELERATOR_FACTOR + accelerationX * (1 - ACCELERATOR_FACTOR);
			accelerationY = event.values[1] * ACCELERATOR_FACTOR + accelerationY * (1 - ACCELERATOR_FACTOR);
			accelerationZ = event.values[2] * ACCELERATOR_FACTOR + accelerationZ * (1 - ACCELERATOR_FACTOR);
			
			// Outputs are scaled by -0.2, so a filtered 5 becomes -1.
			listener.onAccelerationChanged(accelerationX * INCLINAISION_FACTOR, accelerationY * INCLINAISION_FACTOR, accelerationZ * INCLINAISION_FACTOR);
		}
	};
}
