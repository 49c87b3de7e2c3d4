/*
 * Callback that receives an HTTP outcome together with the caller's function and params values.
 */
package com.melnovex;

public interface HttpHandlerRequest {
	public void HttpHandleResponse(boolean success, String result, long function, long params);
}
