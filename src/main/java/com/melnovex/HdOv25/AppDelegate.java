/*
 * Main activity that wires itself and its view into the static fields of JNILib, then drives the
 * native world through the activity lifecycle. onCreate publishes the context, handlers, asset
 * manager, window, files path and device features, then builds the GL view only if the app's own
 * package info is found. onResume and onPause flip JNILib.world_paused, sound muting and
 * accelerometer listening in opposite directions. Filtered tilt from AccelerometerManager arrives
 * through onAccelerationChanged and is stored per display rotation. Link requests from native code
 * open in a browser through onHotLinks.
 */
package com.melnovex.HdOv25;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.melnovex.HotLinksHandler;
import com.melnovex.JNILib;

public class AppDelegate extends Activity implements AccelerometerListener, HotLinksHandler {
	private AppRendererView mGLView;
	public static Context CONTEXT;
	public static Context getContext() { return CONTEXT; }
	
	private PowerManager.WakeLock wl;
	
	@Override public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// CONTEXT must be set before anything calls getContext, such as
		// AccelerometerManager.isSupported in onResume or the keyboard methods of the view.
		CONTEXT = this;
		JNILib.HOTLINKS_HANDLER = this;
		JNILib.ACCELEROMETER_HANDLER = this;
		JNILib.asset_manager = this.getAssets();
		JNILib.window = this.getWindow();
		
		// Android requires window features to be requested before content is set, so this stays
		// ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		
		PackageManager pm = getPackageManager();
		
		// The trailing slash lets native code append file names directly.
		JNILib.docFilePath = this.getFilesDir().getAbsolutePath() + "/";
		
		ApplicationInfo ai = null;
		JNILib.multitouch = pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		JNILib.accelerometer = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		
		try {
			Package p = this.getClass().getPackage();
			ai = pm.getApplicationInfo(p.getName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// whoops something went wrong! 
			JNILib.onExitMessage(getContext());
		}
		
		// If the package lookup failed, ai is still null: the exit message stays up and no view is made.
		if (ai != null && (JNILib.apkFilePath = ai.sourceDir) != null) {
			// Create our Preview view and set it as the content of our
			// Activity
			
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
	    	// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is OpenGL ES
	    	// 2.0; a device reporting 0x10001 (ES 1.1) gets false.
	    	final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

			mGLView = new AppRendererView(this, supportsEs2);
			setContentView(mGLView);
		}
	}
	
	@Override protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// Data is saved and the keyboard hidden only once the world has loaded.
		if (JNILib.world_loaded == 1)
		{
			JNILib.OnSaveDatas();
			mGLView.onHideKeyboard(this.getWindow());
		}
	}
	
	@Override protected void onStart() {
		super.onStart();
	}

	@Override protected void onResume() {
		super.onResume();

		JNILib.world_paused = 0;
		JNILib.unmuteSounds();
		// isSupported also fills AccelerometerManager's sensor manager the first time it finds a
		// sensor.
		if (AccelerometerManager.isSupported() == true)
			AccelerometerManager.startListening(this);
	}

	@Override protected void onPause() {
		super.onPause();
		
		JNILib.world_paused = 1;
		JNILib.muteSounds();
		if (AccelerometerManager.isListening() == true)
			AccelerometerManager.stopListening();
		if (JNILib.world_loaded == 1)
		{
			mGLView.onHideKeyboard(this.getWindow());
		}
	}

	@Override protected void onStop() {
		super.onStop();
	}
	
	@Override protected void onDestroy() {
		// The listener is stopped first so no tilt arrives while the world is being unloaded.
		super.onDestroy();
		if (AccelerometerManager.isListening() == true)
			AccelerometerManager.stopListening();
		
		if (JNILib.world_loaded == 1)
		{
			mGLView.onHideKeyboard(this.getWindow());			
			// The loaded flag is cleared before UnloadWorld so other checks of world_loaded see
			// the world as gone during teardown.
			JNILib.world_loaded = 0;
			JNILib.UnloadWorld();
		}
	}

	public void onAccelerationChanged(float x, float y, float z) {
		WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE); 
		int rotation = windowManager.getDefaultDisplay().getRotation();
		
		switch (rotation)
		{
			// In the natural orientation x and y are swapped before saving, so a reading of (1, 2,
			// 3) is stored as (2, 1, 3); the other three rotations pass values unchanged, and any
			// other rotation value saves nothing.
			case Surface.ROTATION_0:	JNILib.SaveTilt(y, x, z);		break;			
			case Surface.ROTATION_90:	JNILib.SaveTilt(x, y, z);		break;			
			case Surface.ROTATION_180:	JNILib.SaveTilt(x, y, z);		break;			
			case Surface.ROTATION_270:	JNILib.SaveTilt(x, y, z);		break;			
		}
	}
	public void onHotLinks(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
	}
}
