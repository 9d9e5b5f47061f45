/*
 * Plain holder of one request's payload, state and handlers; it has no methods.
 */
package com.calrivio;

import unnamed.Callback;
import unnamed.Listener;

class PendingRequest
{
	Object data;
	boolean sent;
	String key;
	Listener listener;
	Callback callback;
	Object tag;
	int retryCount;
}
