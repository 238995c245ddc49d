package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for cocos2d-x's Java helper (engine glue that ships with the engine, not here): init
 * only, keeping the context it was given.
 */
public class Cocos2dxHelper {
	public static Context sContext;

	/**
	 * Keeps only the context; cocos2d-x's init also stores the listener.
	 */
	public static void init(Context context, Object listener) {
		sContext = context;
	}
}
