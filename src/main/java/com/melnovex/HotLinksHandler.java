/*
 * Callback that receives a link URL from JNILib.onHotLinks once it parses.
 */
package com.melnovex;

public interface HotLinksHandler {
	public void onHotLinks(String anURL);
}
