/*
 * Performs a blocking HTTP request with a two-second timeout for connecting and another for
 * reading, and buffers the whole body into a string that getResponse returns. fetch returns true
 * only when the status is 200.
 */
package com.melnovex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class HttpBlockingRequest {
	
	private String mResponse = "";
	String getResponse() { return mResponse; };

	boolean fetch(String anURL) {
	    int timeout = 2000;
	    URL url;

	    try { url = new URL(anURL); } catch (MalformedURLException e) { return false; }

	    HttpURLConnection u = null;
	    try {
	        u = (HttpURLConnection) url.openConnection();
	        u.setConnectTimeout(timeout);
	        u.setReadTimeout(timeout);
	        u.connect();
	
	        InputStream is = u.getInputStream();
	        ByteArrayOutputStream os = new ByteArrayOutputStream();
	
	        byte[] buff = new byte[16535];
	        for (int l; (l = is.read(buff)) != -1;) { os.write(buff, 0, l); }
	
	        os.flush();
	        os.close();
	        is.close();
	        
	        // The body is decoded with the platform default charset and stored before the status
	        // is checked, so getResponse can hold a body even when fetch returns false. An
	        // IOException leaves the previous value in place.
	        mResponse = os.toString();
	        if (u.getResponseCode() == HttpURLConnection.HTTP_OK) return true;

	    } catch (IOException e) { } finally { if (u != null) u.disconnect(); }
	
	    return false;
	}
}
