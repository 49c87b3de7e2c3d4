/*
 * GLSurfaceView that owns the renderer, serves as the soft keyboard handler for native code and
 * feeds key and touch input to it. Key events are posted onto the GL thread, while touches go into
 * a list shared with the renderer, guarded by mLock.
 */
package com.melnovex.HdOv25;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.melnovex.JNILib;
import com.melnovex.SoftKeyboardHandler;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class AppRendererView extends GLSurfaceView implements SoftKeyboardHandler {
	/**
	 * Shared with AppRenderer, which drains JNILib.motion_touch_list while holding this lock.
	 */
	public Lock mLock = new ReentrantLock();
	private AppRenderer mRenderer;
	
	public AppRendererView(Context context, boolean supportsEs2) {
		super(context);

		// Registered before the renderer is set, so the handler is in place by the time the GL
		// thread starts calling native code.
		JNILib.KEYBORAD_HANDLER = this;
		 
		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new AppRenderer(this);
		JNILib.HTTP_HANDLER = mRenderer;
		// setRenderer starts the GL thread, so the HTTP handler is assigned just before it.
		setRenderer(mRenderer);
		
		// Set focus
		setFocusableInTouchMode(true);
		setFocusable(true);
		requestFocus();
	}
	
	public void onShowKeyboard(Window window) {
		InputMethodManager mgr = (InputMethodManager)AppDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(this, InputMethodManager.SHOW_FORCED);
	}
	
	public void onHideKeyboard(Window window) {
		InputMethodManager mgr = (InputMethodManager)AppDelegate.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	@Override public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean ret = false;

		int key = event.getKeyCode();
		int unicode = event.getUnicodeChar();

		// Keys with a character, delete, unknown and back go to native code; other keys with no
		// character fall back to default handling.
		if ((unicode != 0) || (key == KeyEvent.KEYCODE_DEL) || (key == KeyEvent.KEYCODE_UNKNOWN) || (key == KeyEvent.KEYCODE_BACK)) {
			// Post for thread-safety!
			queueEvent(new Runnable() {
				public void run() {
					JNILib.queueKeyEvent(keyCode, event);
				}
			});
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

	@Override public boolean onTouchEvent(final MotionEvent event) {
		// Holding the lock while queueing keeps the renderer from draining the list during an
		// append; every touch is consumed by returning true.
		mLock.lock();
		JNILib.queueMotionEvent(event);
		mLock.unlock();
		return true;		
	}
}
