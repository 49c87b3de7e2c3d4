/*
 * Activity subclass that adds nothing to AppDelegate's startup.
 */
package com.melnovex.HdOv25.HdOTimeMachine;

import android.os.Bundle;

import com.melnovex.HdOv25.AppDelegate;

public class VirtualDelegate extends AppDelegate {
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
