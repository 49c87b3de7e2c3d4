/*
 * Runs one HttpBlockingRequest on its own thread, then passes the success flag, the body and the
 * caller's function and params to the handler.
 */
package com.melnovex;

import java.net.MalformedURLException;

class HttpThreadedRequest extends Thread {
	
	private final long mParams, mFunction;
	private final String mUrl;
	
	private final HttpHandlerRequest mHandler;
	private final HttpBlockingRequest mRequest;
	
	public HttpThreadedRequest(String anURL, long aFunction, long aParams, HttpHandlerRequest aHandler) throws MalformedURLException {

		mParams = aParams;
		mFunction = aFunction;
		mUrl = anURL;
		mHandler = aHandler;
		mRequest = new HttpBlockingRequest();
	}

	/**
	 * Java evaluates arguments left to right, so fetch finishes before getResponse is read.
	 */
	public void run() { mHandler.HttpHandleResponse(mRequest.fetch(mUrl), mRequest.getResponse(), mFunction, mParams);	}
}
