package net.alvinex.sdk.api;

/**
 * Stand-in for the channel aggregator's game config: the game's id and key at the aggregator and
 * its screen orientation, handed to SFPlatform.init.
 */
public class SDKConfig {
	private long appId;
	private String appKey;
	private int orientation;

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
