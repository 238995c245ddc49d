package net.alvinex.sdk.api;

import android.os.Bundle;

/**
 * Stand-in for the channel aggregator's event callback: the game side receives the plug-in's
 * events (1 login ok with "key_user", 2 login failed, 3 pay ok, 5 login cancelled) here.
 */
public interface IEventHandler {
	void handleEvent(int eventCode, Bundle bundle);
}
