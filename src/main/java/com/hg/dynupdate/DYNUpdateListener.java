/*
 * Callback that receives each update result code wrapped in a DYNUpdateEvent.
 */
package com.hg.dynupdate;

/**
 * 接口类
 */
public interface DYNUpdateListener {
	public void OnSmartUpdate(DYNUpdateEvent e);
}
