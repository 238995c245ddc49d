package com.hg.sdksupport;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of a channel adapter: the init flag, the saved-state bundle and the hooks a channel
 * needs only when it has something to do there.
 */
public class SDKAn_Obj {
	private boolean m_bInit = false;
	/**
	 * Kept as given, not copied; null until setOutBundle is called.
	 */
	private Bundle m_outBundle = null;

	public boolean IsInit() {
		return m_bInit;
	}

	public void SetInit(boolean bInit) {
		m_bInit = bInit;
	}

	public void setOutBundle(Bundle outState) {
		m_outBundle = outState;
	}

	public Bundle getOutBundle() {
		return m_outBundle;
	}

	/**
	 * Returns true only when the channel takes over after the launch animation and calls initCB
	 * itself.
	 */
	public boolean onLauchFirstAnimationEnd(Context con, ISDKCallBack initCB) {
		// Default: no takeover, so initCB is left to the caller.
		return false;
	}

	public void applicationCreate(Context app) {
	}

	public void applictionAttachContext(Context base) {
	}

	public int GetData(int nType) {
		// 0 for every type unless a channel overrides it.
		return 0;
	}
}
