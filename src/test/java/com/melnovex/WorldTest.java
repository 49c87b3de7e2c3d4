/*
 * Tests how the app drives the world through the renderer and the activity lifecycle. It covers
 * loading on the first surface, resizing on later ones, handing touches and tilt to the engine
 * each frame, and saving and unloading, all checked through the calls the engine prints.
 */
package com.melnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.MotionEvent;

import com.melnovex.HdOv25.HdOTimeMachine.VirtualDelegate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class WorldTest extends AppCase {
	/** Its package, com.melnovex, is not installed, so the app's own lookup fails. */
	public static class Misplaced extends VirtualDelegate { }

	@Test public void failedPackageLookupShowsTheExitMessage() {
		// Launching the subclass makes the app's package lookup fail, and that failure shows the
		// exit dialog.
		Robolectric.buildActivity(Misplaced.class).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test public void firstSurfaceLoadsLaterOnesResizeAndPauseIgnoresThem() {
		renderer.onSurfaceChanged(null, 320, 240);
		assertEquals(1, JNILib.world_loaded);
		renderer.onSurfaceChanged(null, 640, 480);
		assertEquals(1, JNILib.world_loaded);
		app.pause();
		// While the app is paused, a surface change does not reach the engine, so only the load
		// and one resize appear.
		renderer.onSurfaceChanged(null, 100, 100);
		assertEquals("LoadWorld(320, 240, false, true, " + JNILib.apkFilePath + ", assets)\nOnSurfaceChanged(640, 480)\n", engine());
	}

	@Test public void frameHandsOnQueuedTouchesOnlyWhileLoadedAndRunning() {
		JNILib.world_loaded = 1;
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		renderer.onDrawFrame(null);
		assertTrue(JNILib.motion_touch_list.isEmpty());
		// The queued down is passed on as event, x, y, slot and count, followed by the current
		// tilt and one render.
		assertEquals("IncomingOSMessage(1, 10, 20, 0, 1)\nSetTilt(0, 0, 0)\nRenderWorld()\n", engine());

		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 20, 0));
		JNILib.world_paused = 1;
		renderer.onDrawFrame(null);
		JNILib.world_paused = 0;
		JNILib.world_loaded = 0;
		renderer.onDrawFrame(null);
		// The up stays queued both while paused and while unloaded.
		assertEquals(1, JNILib.motion_touch_list.size());
	}

	@Test public void pauseMutesResumeRestoresSaveAndDestroyReachTheEngine() {
		int sound = JNILib.addSound("assets/beep.wav");
		JNILib.setVolumeSound(sound, 0.5f);
		app.pause();
		assertEquals(1, JNILib.world_paused);
		// Pausing drops the sound's volume to zero, and resuming restores the 0.5 set before.
		assertEquals(0f, shadowOf(JNILib.tab_sounds.get(sound).mMediaPlayer).getLeftVolume(), 0);
		app.resume();
		assertEquals(0, JNILib.world_paused);
		assertEquals(0.5f, shadowOf(JNILib.tab_sounds.get(sound).mMediaPlayer).getLeftVolume(), 0);

		JNILib.world_loaded = 1;
		app.saveInstanceState(new Bundle());
		assertTrue(engine().contains("OnSaveDatas()"));
		app.pause().stop().destroy();
		assertEquals(0, JNILib.world_loaded);
		// The unload is the last call printed, and no load appears because this test never changed
		// the surface.
		assertTrue(engine().endsWith("UnloadWorld()\n"));
		assertFalse(engine().contains("LoadWorld("));
	}
}
