package net.alvinex.sdk.api;

/**
 * Stand-in for the channel aggregator's exit callback; reason 2 means the game is to exit.
 */
public interface IExitGameListener {
	void onExit(int reason);
}
