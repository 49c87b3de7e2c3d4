/*
 * Tests how touches on the GL view are queued for the engine, with each pointer mapped to a slot
 * in JNILib.touch_address. The world is marked loaded before each test, because touches sent
 * before loading are dropped.
 */
package com.melnovex;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;

public class TouchTest extends AppCase {
	@Before public void loadWorld() { JNILib.world_loaded = 1; }

	/** Sends one event whose pointers, ids 0, 1, ..., stand at the given x, y pairs. */
	private void touch(int action, int x, int y, int... more) {
		// Pointers after the first take their x, y pairs from more, so 4 extra values give 3
		// pointers, and pointer i reads more[2i-2] and more[2i-1].
		int count = 1 + more.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = i == 0 ? x : more[2 * i - 2];
			at[i].y = i == 0 ? y : more[2 * i - 1];
		}
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** The queued touches as "event x,y slot/count", then emptied. */
	private String queued() {
		StringBuilder s = new StringBuilder();
		// In this output the event codes are 1 for down, 2 for move and 3 for up.
		for (MotionEventEx e : JNILib.motion_touch_list) s.append(e.event + " " + (int) e.x + "," + (int) e.y + " " + e.index + "/" + e.count + "; ");
		JNILib.motion_touch_list.clear();
		return s.toString();
	}

	@Test public void oneFingerGoesDownMovesAndUpInSlotZero() {
		JNILib.multitouch = false;
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 15, 25);
		touch(MotionEvent.ACTION_UP, 15, 25);
		assertEquals("1 10,20 0/1; 2 15,25 0/1; 3 15,25 0/1; ", queued());
		assertEquals(255, JNILib.touch_address[0]);
	}

	@Test public void secondFingerTakesSlotOneAThirdIsIgnored() {
		JNILib.multitouch = true;
		touch(MotionEvent.ACTION_DOWN, 1, 2);
		// The pointer index shifted into the action picks which pointer went down or up, here
		// pointer 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 2, 3, 4);
		// Pointer 2 goes down but queues nothing.
		touch(MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 2, 3, 4, 5, 6);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 2, 3, 4);
		assertEquals("1 1,2 0/1; 1 3,4 1/2; 3 3,4 1/2; ", queued());
		// Lifting pointer 1 frees its slot, while slot 0 still holds pointer 0.
		assertEquals(255, JNILib.touch_address[1]);
		assertEquals(0, JNILib.touch_address[0]);
	}

	@Test public void cancelEndsEveryTrackedPointerAndFreesItsSlot() {
		JNILib.multitouch = true;
		touch(MotionEvent.ACTION_DOWN, 1, 2);
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1, 2, 3, 4);
		// Cancel queues an up for each tracked pointer, each counted as one of two, so the next
		// down can take slot 0 again.
		touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4);
		touch(MotionEvent.ACTION_DOWN, 7, 8);
		assertEquals("1 1,2 0/1; 1 3,4 1/2; 3 1,2 0/2; 3 3,4 1/2; 1 7,8 0/1; ", queued());
	}

	@Test public void moveOfAnUntrackedPointerIsADownInAFreeSlot() {
		JNILib.multitouch = false;
		// A move with no earlier down is queued as a down and claims slot 0.
		touch(MotionEvent.ACTION_MOVE, 5, 6);
		assertEquals("1 5,6 0/1; ", queued());
		assertEquals(0, JNILib.touch_address[0]);
	}

	@Test public void touchesBeforeTheWorldLoadsAreDropped() {
		JNILib.world_loaded = 0;
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		assertEquals("", queued());
	}
}
