/*
 * Bridges an Android app to a native library that is loaded when the class initializes. Native
 * methods carry world lifecycle, rendering, tilt, keyboard input and HTTP results into that
 * library, while static methods expose Java services such as sound, links, the keyboard and
 * network requests. Touch input is mapped through a fixed table of finger slots into MotionEventEx
 * records queued in motion_touch_list. Sounds live in tab_sounds and are addressed by their index.
 * HTTP requests run on their own threads and report through HTTP_HANDLER, and the keyboard and
 * link helpers call handler fields that must be assigned first.
 */
package com.melnovex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.melnovex.HdOv25.AccelerometerListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

//Default class for JNI
public class JNILib {

	public static native int IncomingOSMessage(int message, float x, float y, int index, int count);

	public static native void LogFromCpp(String anEvent);
	public static native int OnKeyboard(int key);
	public static native void HttpHandleResponse(boolean success, String result, long function, long params);
	public static native void LogFromC(String userInput);
    

	public native static int UnloadWorld();
    public native static int OnSaveDatas();
	public native static int OnSurfaceChanged(int w, int h);
	public native static int LoadWorld(int w, int h, boolean isTablet, boolean isHVGA, String anApkFilepath, AssetManager asset_manager);
	public native static int SetTilt(float x, float y, float z);
	public native static int RenderWorld();

	static public AccelerometerListener ACCELEROMETER_HANDLER;

	/**
	 * Last tilt given to SaveTilt, zero on each axis until then; SetTiltEx resends these three
	 * values to the native SetTilt.
	 */
	static public float tilt_x = 0;
	static public float tilt_y = 0;
	static public float tilt_z = 0;
	static public void SaveTilt(float x, float y, float z) 	{
		tilt_x = x;	tilt_y = y; tilt_z = z;
	}
	static public void SetTiltEx() { SetTilt(tilt_x, tilt_y, tilt_z); };
	
	/**
	 * Volume last given to setVolumeSound; unmuteSounds restores every player to this single
	 * shared value rather than to a per-sound volume.
	 */
	static public float sound_volume = 0.0f;
	/**
	 * Records queued by queueMotionEvent; being a Vector, each add is synchronized.
	 */
	static public List<MotionEventEx> motion_touch_list = new Vector<MotionEventEx>();
	/**
	 * Sound slots indexed by the ids that addSound returns; removeSound only unloads an entry and
	 * leaves it in place, so other ids keep their meaning.
	 */
	static public Vector<SoundObject> tab_sounds = new Vector<SoundObject>();
	
	/**
	 * When false, only the first pointer of a MOVE is examined and each record reports a count of
	 * 1.
	 */
	static public boolean multitouch = false;
	static public boolean accelerometer = true;
	/**
	 * Number of finger slots; touch_address and touch_down are sized from it once at class
	 * initialization, so the arrays keep that size if it changes later.
	 */
	static public int ANDROID_FINGER_COUNT_MAX = 2;
	/**
	 * Per slot, the Android pointer id that holds it, or 255 when the slot is free.
	 */
	static public int[] touch_address = new int[ANDROID_FINGER_COUNT_MAX];
	/**
	 * Per slot, whether a DOWN record has been queued; MOVE and UP queue a DOWN first whenever
	 * this is false.
	 */
	static public boolean[] touch_down = new boolean[ANDROID_FINGER_COUNT_MAX];
	/**
	 * queueMotionEvent ignores all input unless this equals 1.
	 */
	static public int world_loaded = 0;
	static public int world_paused = 0;
    static public AssetManager asset_manager = null;
    static public String apkFilePath = null;
    static public String docFilePath = null;

    static public String getDocumentDirectory() { return docFilePath; }
    static public AssetManager getAssetManager() { return asset_manager; }
    /**
     * Language code of the default locale, for example "en".
     */
    static public String getLanguage() { return Locale.getDefault().getLanguage(); }
    /**
     * Shows a message whose only button ends the whole process through System.exit(0).
     */
    static public void onExitMessage(Context context) {
	    new AlertDialog.Builder(context)
	        .setMessage( "The installation is incorrect.\n\nThe application will now exit.")
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { System.exit(0); }
	        })
	        .show();
    }

	static {
	  // Static initializers run in textual order, so the arrays declared above already exist for
	  // the loop below. Loading the library here binds the native methods before any of them can
	  // be called.
	  System.loadLibrary("HdODelegate.v2.5");
	  for (int i = 0; i < ANDROID_FINGER_COUNT_MAX; i++) {
		  // 255 marks a free slot for every lookup in queueMotionEvent.
		  touch_address[i] = 255;
		  touch_down[i] = false;
	  }
	};

	/**
	 * Window handed to the keyboard handler; showSoftKeyboard passes whatever value it holds at
	 * call time.
	 */
	static public Window window;
	static public int getSdkVersion() {
		// Falls back to CUPCAKE (3) when the SDK string cannot be parsed as a number.
		int version = Build.VERSION_CODES.CUPCAKE;
		try { version = Integer.parseInt(Build.VERSION.SDK); } catch (NumberFormatException ex) { }
		return version;
	}

	static public SoftKeyboardHandler KEYBORAD_HANDLER;
	/**
	 * KEYBORAD_HANDLER must be assigned first; the flag only chooses which of its two methods
	 * receives window.
	 */
	public static void showSoftKeyboard(boolean show) { if (show) KEYBORAD_HANDLER.onShowKeyboard(window); else KEYBORAD_HANDLER.onHideKeyboard(window); }

	// Network communication (async)
	static public HttpHandlerRequest HTTP_HANDLER;
	/**
	 * Holds only the most recently started thread; earlier requests keep running on their own.
	 */
	static public HttpThreadedRequest request;
	/**
	 * Starts a new thread for each call and returns without waiting. The result arrives later
	 * through HTTP_HANDLER on that thread, with aFunction and aParams widened to long and handed
	 * back unchanged so the receiver can match the reply to its request.
	 */
	public static boolean sendHttpRequest(int aFunction, int aParams, String anUrl) {
		try { request = new HttpThreadedRequest(anUrl, aFunction, aParams, HTTP_HANDLER); request.start(); } catch (MalformedURLException e) { return false; }
		return true;
	}

	static public HotLinksHandler HOTLINKS_HANDLER;
	/**
	 * Checks only that anURL parses as a java.net.URL; malformed input returns false without
	 * reaching HOTLINKS_HANDLER.
	 */
	public static boolean onHotLinks(String anURL) {
		try { new URL(anURL); } catch (MalformedURLException e) { return false; }
		HOTLINKS_HANDLER.onHotLinks(anURL); return true;
	}

	// Sound Managers
	static public int addSound(String wav_file) {
		// Reuses the first unloaded slot so that unloaded ids are recycled. For example, with
		// slots [loaded, unloaded, loaded] the sound goes to index 1 and 1 is returned.
		for (int i = 0; i < tab_sounds.size(); ++i)	{
			SoundObject old_sound = tab_sounds.elementAt(i);
			if (old_sound.isLoaded() == false ) {
				// If loading into the reused slot fails, -1 is returned at once and no later slot
				// or new entry is tried.
				return old_sound.load(wav_file) == true ? i : -1;
			}
		}

		SoundObject new_sound = new SoundObject();
		// A new object is appended only after it loads, so failed loads never grow tab_sounds and
		// size minus one is its index.
		if (new_sound.load(wav_file) == true)	{
			tab_sounds.add(new_sound);
			return tab_sounds.size() - 1;
		}

		return -1;
	}

	static public void removeSound(int sound_id) {
		// Ids of -1 or at or past the end are ignored.
		if (sound_id == -1 || sound_id >= tab_sounds.size()) { return; }
		SoundObject sound = tab_sounds.elementAt(sound_id);
		sound.unload();
	}

	static public void playSound(int sound_id) {
		if (sound_id == -1 || sound_id >= tab_sounds.size())	{ return; }
		SoundObject sound = tab_sounds.elementAt(sound_id);
		// Rewinding first makes each call restart the sound from the beginning, even while it is
		// playing.
		sound.mMediaPlayer.seekTo(0);
		sound.mMediaPlayer.start();
	}

	static public void stopSound(int sound_id) {
		if (sound_id == -1 || sound_id >= tab_sounds.size())	{ return; }
		SoundObject sound = tab_sounds.elementAt(sound_id);
		// Pauses rather than stops, so the player stays prepared; because playSound rewinds, the
		// next play still starts from zero.
		sound.mMediaPlayer.pause();
	}

	static public void pauseSound(int sound_id) {
		if (sound_id == -1 || sound_id >= tab_sounds.size())	{ return; }
		SoundObject sound = tab_sounds.elementAt(sound_id);
		// Same call as stopSound; since playSound seeks to 0, playing again restarts rather than
		// resuming from here.
		sound.mMediaPlayer.pause();
	}

	static public boolean isPlayingSound(int sound_id) {
		if (sound_id == -1 || sound_id >= tab_sounds.size())	{
			return false;
		}
		SoundObject sound = tab_sounds.elementAt(sound_id);
		return sound.mMediaPlayer.isPlaying();
	}

	static public void setLoopingSound(int sound_id, boolean looping) {
		if (sound_id == -1 || sound_id >= tab_sounds.size())	{ return; }
		SoundObject sound = tab_sounds.elementAt(sound_id);
		sound.mMediaPlayer.setLooping(looping);
	}
	
	static public boolean isLoopingSound(int sound_id) {
		if (sound_id == -1 || sound_id >= tab_sounds.size())	{
			return false;
		}
		SoundObject sound = tab_sounds.elementAt(sound_id);
		return sound.mMediaPlayer.isLooping();
	}

	static public void setVolumeSound(int sound_id, float volume) {
		// An invalid id still updates sound_volume below. For example, setVolumeSound(-1, 0.5f)
		// changes no player, but a later unmuteSounds sets every sound to 0.5.
		if (sound_id != -1 && sound_id < tab_sounds.size()) {
			SoundObject sound = tab_sounds.elementAt(sound_id);
			sound.mMediaPlayer.setVolume(volume, volume);
		}
		sound_volume = volume;
	}
	
	static public void muteSounds() {
		for (int i = 0; i < tab_sounds.size(); ++i) {
			SoundObject sound = tab_sounds.elementAt(i);
			// Only the players are silenced; sound_volume is kept so that unmuteSounds can restore
			// it.
			sound.mMediaPlayer.setVolume(0.0f, 0.0f);
		}
	}

	static public void unmuteSounds() {
		for (int i = 0; i < tab_sounds.size(); ++i) {
			SoundObject sound = tab_sounds.elementAt(i);
			sound.mMediaPlayer.setVolume(sound_volume, sound_volume);
		}
	}
	 
	/**
	 * Reduces a key press to one character for the native OnKeyboard, testing both aKeyCode and
	 * the event's own code. Enter or Search becomes '\n' and takes precedence; a key with no
	 * character, Delete or Back becomes 8 (backspace); any other key passes its Unicode character.
	 */
	static public void queueKeyEvent(int aKeyCode, KeyEvent anEvent) {
		int eventKeyCode = anEvent.getKeyCode();
		int unicodeChar = anEvent.getUnicodeChar();

		if (aKeyCode == KeyEvent.KEYCODE_ENTER || eventKeyCode == KeyEvent.KEYCODE_ENTER || aKeyCode == KeyEvent.KEYCODE_SEARCH || eventKeyCode == KeyEvent.KEYCODE_SEARCH) { unicodeChar = '\n';
		} else if (unicodeChar == 0 || aKeyCode == KeyEvent.KEYCODE_DEL || eventKeyCode == KeyEvent.KEYCODE_DEL || aKeyCode == KeyEvent.KEYCODE_BACK || eventKeyCode == KeyEvent.KEYCODE_BACK) {
			// filter key code
			unicodeChar = 8;
		}
		JNILib.OnKeyboard(unicodeChar);
	}

	/**
	 * Turns one MotionEvent into zero or more MotionEventEx records (1 down, 2 move, 3 up), keyed
	 * by slot index instead of pointer id and appended to motion_touch_list.
	 */
	static public void queueMotionEvent(MotionEvent event)	{
		if (world_loaded != 1)	{ return; }
		int touch_count = multitouch == true ? event.getPointerCount() : 1;
		// ACTION_MASK strips the pointer-index bits from POINTER_DOWN and POINTER_UP;
		// getActionIndex supplies that index separately.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int actChange = event.getActionIndex();
		int actChangeId = event.getPointerId(actChange);
		int event_type = 0, event_identifier = 0;

		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			// DOWN change => 1 iteration
			for (int p = 0; p < ANDROID_FINGER_COUNT_MAX; ++p)    {
				// Only the first free slot is used. When every slot is taken, the new finger
				// queues nothing here, though a later MOVE can give it a slot once one frees.
				if (touch_address[p] == 255) {
					event_type = 1; // DOWN
					event_identifier = p;
					if (touch_down[p] == false) {
						motion_touch_list.add(new MotionEventEx(event_type, event.getX(actChange), event.getY(actChange), event_identifier, touch_count));
						touch_address[p] = actChangeId;
						touch_down[p] = true;
					}
					break;
				}
			}
		} else if  (action == MotionEvent.ACTION_MOVE) {
			// MOVE event
			for (int i = 0; i < touch_count; ++i)    {
				event_type = 2; // MOVE
				// Pointers are matched by id, because their indices shift as other fingers lift.
				int id = event.getPointerId(i);
				int p = 0;
				for (p = 0; p < ANDROID_FINGER_COUNT_MAX; ++p)    {
					if (touch_address[p] == id) {
						event_identifier = p;
						if (touch_down[p] == true) {
							motion_touch_list.add(new MotionEventEx(event_type, event.getX(i), event.getY(i), event_identifier, touch_count));
						}
						else {
							// A tracked slot that is not yet down reports DOWN (1) instead of
							// MOVE, so a press always precedes motion.
							motion_touch_list.add(new MotionEventEx(1, event.getX(i), event.getY(i), event_identifier, touch_count));
						}
						touch_down[p] = true;
						break;
					}
				}
				if (p == ANDROID_FINGER_COUNT_MAX) { // pointer is not tracked yet: take a free slot
					// If no slot is free, this pointer is skipped for this event and nothing is
					// queued.
					for (p = 0; p < ANDROID_FINGER_COUNT_MAX; ++p)    {
						if (touch_address[p] == 255) {
							motion_touch_list.add(new MotionEventEx(1, event.getX(i), event.getY(i), p, touch_count));
							event_identifier = p;
							touch_address[p] = id;
							touch_down[p] = true;
							break;
						}
					}
				}
			}
		} else if  (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			// UP event
			event_type = 3; // UP
			for (int p = 0; p < ANDROID_FINGER_COUNT_MAX; ++p) {
				// An UP for a pointer that holds no slot, such as a finger dropped for lack of
				// slots, queues nothing.
				if (touch_address[p] == actChangeId) {
					if (touch_down[p] == false) {
						// A DOWN is queued first so that each UP is preceded by a press.
						motion_touch_list.add(new MotionEventEx(1, event.getX(actChange), event.getY(actChange), p, touch_count));
					}
					motion_touch_list.add(new MotionEventEx(event_type, event.getX(actChange), event.getY(actChange), p, touch_count));
					// Freeing the slot lets the next DOWN, or an untracked MOVE, claim it.
					touch_address[p] = 255;
					touch_down[p] = false;
					break;
				}
			}
		} else if  (action == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture ends every tracked pointer with an up and frees its slot.
			for (int p = 0; p < ANDROID_FINGER_COUNT_MAX; ++p) {
				// findPointerIndex returns -1 when the slot's id is not in this event, free slots
				// with 255 included; clamping to 0 reads the first pointer's coordinates instead
				// of passing -1 to getX.
				int i = Math.max(event.findPointerIndex(touch_address[p]), 0);
				if (touch_down[p] == true) {
					motion_touch_list.add(new MotionEventEx(3, event.getX(i), event.getY(i), p, touch_count));
				}
				touch_address[p] = 255;
				touch_down[p] = false;
			}
		}
	}	
	
}
