/*
 * Base class for app tests: before each test it resets the static JNILib fields the tests read,
 * lets MediaPlayer accept any data source and reports an accelerometer. It then builds and starts
 * VirtualDelegate and keeps the activity, its GL view and the renderer. System.err is redirected
 * into a buffer only after the launch, so engine() sees just the calls printed during the test
 * body, and restoreConsole puts the real stream back afterwards.
 */
package com.melnovex;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import com.melnovex.HdOv25.HdOTimeMachine.VirtualDelegate;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Launches the app for each test, with JNILib's static state reset, and keeps the lines the
 * engine's stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected ActivityController<VirtualDelegate> app;
	protected VirtualDelegate activity;
	protected GLSurfaceView view;
	protected GLSurfaceView.Renderer renderer;
	private final ByteArrayOutputStream engine = new ByteArrayOutputStream();
	private final PrintStream console = System.err;

	@Before public void launch() {
		JNILib.world_loaded = 0;
		JNILib.world_paused = 0;
		JNILib.SaveTilt(0, 0, 0);
		JNILib.motion_touch_list.clear();
		JNILib.tab_sounds.clear();
		// 255 marks a free touch slot; TouchTest expects it back in a slot once that finger lifts.
		Arrays.fill(JNILib.touch_address, 255);
		Arrays.fill(JNILib.touch_down, false);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, true);
		// setup() runs the activity through create, start and resume, so the resets above come
		// first and the launch already sees them.
		app = Robolectric.buildActivity(VirtualDelegate.class).setup();
		activity = app.get();
		view = (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		renderer = (GLSurfaceView.Renderer) JNILib.HTTP_HANDLER;
		// Autoflush puts each printed line into the buffer as soon as it is written.
		System.setErr(new PrintStream(engine, true));
	}

	@After public void restoreConsole() { System.setErr(console); }

	/**
	 * The calls the engine's stand-in printed since the launch, without the warnings that
	 * Robolectric's finalizers may print to the same stream meanwhile.
	 */
	protected String engine() {
		StringBuilder calls = new StringBuilder();
		// Keeps only lines shaped like a call, meaning a capital letter, word characters and a
		// parenthesised argument list such as RenderWorld().
		for (String line : engine.toString().split("\n")) if (line.matches("[A-Z]\\w*\\(.*\\)")) calls.append(line).append('\n');
		return calls.toString();
	}
}
