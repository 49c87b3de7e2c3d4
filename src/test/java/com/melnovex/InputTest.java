/*
 * Tests key, soft keyboard and accelerometer input. Keys go through the GL view's dispatch, and
 * the test then waits on the GL thread so the work the keys queued has run before it reads the
 * engine's printed calls.
 */
package com.melnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.HdOv25.AccelerometerManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

public class InputTest extends AppCase {
	private String typed(int... keyCodes) throws InterruptedException {
		for (int code : keyCodes) view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		CountDownLatch glThread = new CountDownLatch(1);
		// Events run on the GL thread in queue order, so once this latch opens, any events the
		// keys queued earlier have been processed.
		view.queueEvent(glThread::countDown);
		assertTrue(glThread.await(5, TimeUnit.SECONDS));
		return engine();
	}

	@Test public void typedKeysReachTheEngine() throws InterruptedException {
		// The letter a arrives as 97 and Enter as 10, while Delete and Back both arrive as 8; the
		// volume key sends nothing.
		assertEquals("OnKeyboard(97)\nOnKeyboard(10)\nOnKeyboard(8)\nOnKeyboard(8)\n",
				typed(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_BACK));
	}

	@Test public void softKeyboardShowsAndHides() {
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		JNILib.showSoftKeyboard(true);
		assertTrue(shadowOf(input).isSoftInputVisible());
		JNILib.showSoftKeyboard(false);
		assertFalse(shadowOf(input).isSoftInputVisible());
	}

	@Test public void tiltIsSmoothedScaledAndSavedUntilPause() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);
		// Pausing and resuming lets the app register its listener again, now that an accelerometer
		// exists.
		app.pause().resume();
		assertTrue(AccelerometerManager.isListening());

		SensorEvent reading = SensorEventBuilder.newBuilder(accelerometer, new float[] {10, 5, 9.8f}).build();
		shadowSensors.sendSensorEventToListeners(reading);
		// The same reading is sent twice, and the values are checked after the second one.
		shadowSensors.sendSensorEventToListeners(reading);
		// Rotation 0 swaps x and y.
		assertEquals(-0.64f, JNILib.tilt_x, 1e-4);
		// Each expected value is -0.128 times the swapped reading: 5 gives -0.64, 10 gives -1.28
		// and 9.8 gives -1.2544.
		assertEquals(-1.28f, JNILib.tilt_y, 1e-4);
		assertEquals(-1.2544f, JNILib.tilt_z, 1e-4);

		app.pause();
		// Pausing removes the listener from the sensor manager as well as clearing the app's own
		// flag.
		assertFalse(AccelerometerManager.isListening());
		assertTrue(shadowSensors.getListeners().isEmpty());
	}
}
