/*
 * Application subclass that passes each lifecycle stage (base-context attach, creation and
 * termination) to the GameProxy singleton before the framework's own handling.
 */
package com.hg.game;

import android.app.Application;
import android.content.Context;

import com.hg.sdk.GameProxy;

public class HGApplication extends Application{
	@Override
    protected void attachBaseContext(Context base) {
        GameProxy.getInstance().applictionAttachContext(base);
        super.attachBaseContext(base);
    }
	@Override
	public void onCreate() {
		GameProxy.getInstance().applicationCreate(this);
		super.onCreate();
	}
	@Override
	public void onTerminate() {
		GameProxy.getInstance().applicateDestroy(this);
		super.onTerminate();
	}
}
