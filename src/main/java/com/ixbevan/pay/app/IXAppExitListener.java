/*
 * Callback through which PlatformManager.exit reports a confirmed exit, always passing true.
 */
package com.ixbevan.pay.app;

import android.app.Activity;

public interface IXAppExitListener {

	public void onExit(Activity activity, boolean result);
}
