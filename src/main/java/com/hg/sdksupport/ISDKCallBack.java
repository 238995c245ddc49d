package com.hg.sdksupport;

/**
 * Called back once the channel SDK has finished its start-up.
 */
public interface ISDKCallBack {
	/**
	 * Takes no result; the call itself marks the end of the start-up.
	 */
	public void callback();
}
