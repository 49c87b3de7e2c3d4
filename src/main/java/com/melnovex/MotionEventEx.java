/*
 * Plain record of one queued touch: event code, slot index, touch count and position, as filled by
 * JNILib.queueMotionEvent.
 */
package com.melnovex;

public class MotionEventEx {
	
	public int event, index, count;
	public float x, y;

	public MotionEventEx(int _event, float _x, float _y, int _index, int _count)	{
		event = _event; x = _x; y = _y;	index = _index; count = _count;
	}
}
