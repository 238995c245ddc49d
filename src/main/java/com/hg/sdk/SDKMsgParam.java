/*
 * Holds the parameters carried in Message.obj for queued GameProxy requests.
 */
package com.hg.sdk;

public class SDKMsgParam {
	public String strParam1 = "";
	public String strParam2 = "";
	public int nParam = 0;
}
