package net.alvinex.sdk.api.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import net.alvinex.sdk.api.IExitGameListener;
import net.alvinex.sdk.api.PayParams;

/**
 * Stand-in for the channel aggregator's plug-in base class. A channel's plug-in extends it, is
 * built with the context SFPlatform.init gets, and takes the calls SFPlatform hands on.
 */
public class DefaultSDKPlugin {
	protected Context mContext;

	public DefaultSDKPlugin(Context ctx) {
		mContext = ctx;
	}

	public boolean init() {
		return true;
	}

	public void login(Activity activity) {
	}

	public void pay(Activity activity, PayParams payParams) {
	}

	public void exit(Activity activity, Bundle params, IExitGameListener listener) {
	}

	public void onGameEvent(int type, Bundle params) {
	}

	/**
	 * The channel's id at the aggregator, from the plug-in settings.
	 */
	public String getSdkId() {
		return SDKControler.getSdkId();
	}
}
