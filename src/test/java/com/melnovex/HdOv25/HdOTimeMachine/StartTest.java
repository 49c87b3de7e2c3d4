package com.melnovex.HdOv25.HdOTimeMachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.melnovex.JNILib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android does, by launching VirtualDelegate, then runs the part of the GL
 * thread that no surface drives here: one surface change and one frame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test public void startsLoadsDrawsAndUnloads() {
		// Static state survives other tests; reset so the first surface change loads the world
		// rather than resizing it.
		JNILib.world_loaded = 0;
		ActivityController<VirtualDelegate> app = Robolectric.buildActivity(VirtualDelegate.class).setup();
		VirtualDelegate activity = app.get();
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The GL view doubles as the keyboard handler.
		assertSame(JNILib.KEYBORAD_HANDLER, view);
		assertEquals(activity.getFilesDir().getAbsolutePath() + "/", JNILib.docFilePath);
		assertEquals(activity.getApplicationInfo().sourceDir, JNILib.apkFilePath);

		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) JNILib.HTTP_HANDLER;
		// No real surface drives the GL thread here, so its callbacks are called directly with a
		// null GL object.
		renderer.onSurfaceChanged(null, 800, 480);
		assertEquals(1, JNILib.world_loaded);
		renderer.onDrawFrame(null);

		// Destroying the activity unloads the world and clears the flag.
		app.pause().stop().destroy();
		assertEquals(0, JNILib.world_loaded);
	}
}
