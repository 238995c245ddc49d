/*
 * Global shared queue and readiness flag; reset empties and drops the queue, then clears the flag.
 */
package com.ixbevan.push;

import java.util.Vector;

public class MessageQueue {
	public static Vector queue = null;
	public static boolean ready = false;

	public static void reset() {
		if (queue != null) {
			queue.clear();
			queue = null;
		}
		ready = false;
	}
}
