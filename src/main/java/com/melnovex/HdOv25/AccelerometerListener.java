/*
 * Callback interface that receives three acceleration values.
 */
package com.melnovex.HdOv25;

public interface AccelerometerListener {
	public void onAccelerationChanged(float x, float y, float z);
}
