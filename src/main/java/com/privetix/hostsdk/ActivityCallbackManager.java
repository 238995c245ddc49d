/*
 * Hands out ids for dispatch listeners and keeps them in one shared synchronized map, so a caller
 * can later take a listener back by its id.
 */
package com.privetix.hostsdk;

import com.privetix.hostsdk.listener.DispatchListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityCallbackManager {
	
	private static AtomicLong callbackId = new AtomicLong(0L);
	private static Map<Long, DispatchListener> callbackMap =
			Collections.synchronizedMap(new HashMap<Long, DispatchListener>());
	
	public static long addCallback(DispatchListener listener) {
		// A null listener gets id 0; real ids start at 1 because the counter is incremented before
		// use.
		if (null == listener)
			return 0L;
		
		long id = callbackId.incrementAndGet();
		callbackMap.put(id, listener);
		
		return id;
	}
	
	public static DispatchListener removeCallback(long id) {
		return callbackMap.remove(id);
	}

}
