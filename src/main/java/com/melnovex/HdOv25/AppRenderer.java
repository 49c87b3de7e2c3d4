/*
 * GL renderer that loads, resizes and draws the native world on the GL thread, and forwards HTTP
 * responses to native code. The world is loaded on the first surface size while not paused; each
 * frame drains the shared touch queue, updates tilt and renders. A nonzero render result ends the
 * process.
 */
package com.melnovex.HdOv25;

import android.opengl.GLSurfaceView;

import com.melnovex.HttpHandlerRequest;
import com.melnovex.JNILib;
import com.melnovex.MotionEventEx;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class AppRenderer implements GLSurfaceView.Renderer, HttpHandlerRequest {
	private AppRendererView mRendererView;
	
	public AppRenderer(AppRendererView rendererView) {
    	mRendererView = rendererView;
    }	
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	public void onSurfaceChanged(GL10 gl, int width, int height) {

		if (JNILib.world_paused != 1)
		{
			if (JNILib.world_loaded == 0)
			{			
				// A LoadWorld result of 0 means success; any other value leaves world_loaded at 0,
				// so the next surface change tries again.
				if (JNILib.LoadWorld(width, height, JNILib.multitouch, JNILib.accelerometer, JNILib.apkFilePath, JNILib.asset_manager) == 0)
					JNILib.world_loaded = 1;
			}
			else
			{				
				JNILib.OnSurfaceChanged(width, height);
			}			
		}
	}

	public void onDrawFrame(GL10 glUnused) {
		if ((JNILib.world_loaded == 1) && (JNILib.world_paused != 1))
		{
			// tryLock keeps the GL thread from waiting on the UI thread; if onTouchEvent holds the
			// lock, queued touches stay for a later frame.
			if (mRendererView.mLock.tryLock()) {
				while (JNILib.motion_touch_list.isEmpty() == false)
				{
					MotionEventEx event = JNILib.motion_touch_list.remove(0);
					JNILib.IncomingOSMessage(event.event, event.x, event.y, event.index, event.count);	
				}
				mRendererView.mLock.unlock();
			}
			if (JNILib.accelerometer == true) JNILib.SetTiltEx();
			if (JNILib.RenderWorld() != 0) System.exit(0);
		}
	}
	public void HttpHandleResponse(boolean success, String response, long function, long params) {
		JNILib.HttpHandleResponse(success, response, function, params);
	}
}
