/*
 * Wraps one MediaPlayer that is reused across loads. load maps the requested name to an asset,
 * resets the player and prepares it from that asset's descriptor, and the loaded flag records
 * whether this succeeded.
 */
package com.melnovex;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

class SoundObject {
	
	public boolean loaded = false;
	public final MediaPlayer mMediaPlayer = new MediaPlayer();

	public boolean isLoaded() { return loaded; };
	
	public boolean load(String filename) {
		String assetsPrefix = "assets/";
		// For example, "assets/sfx/hit.wav" becomes "sfx/hit.ogg"; replace swaps every ".wav" in
		// the name, not only the suffix.
		if (filename.startsWith(assetsPrefix)){
			filename = filename.substring(assetsPrefix.length());
		}

		if (filename.endsWith(".wav")){
			filename = filename.replace(".wav", ".ogg");
		}
		
		unload();
		try (AssetFileDescriptor descriptor = JNILib.asset_manager.openFd(filename)) {
			mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			mMediaPlayer.prepare();
			loaded = true;
		}
		catch (IOException ex) {
		} 
		return loaded;
	}
	
	public boolean unload() {
		mMediaPlayer.reset();
		loaded = false;
		return true;
	}	
}
