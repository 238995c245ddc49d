/*
 * Declares the static native entry points through which SDK results for login, pay, logout, extra
 * data and common codes reach the game's native code.
 */
package com.hg.sdk;

public class NativeFuncHelper 
{	
	public static native void extra_dataset(String key, String val);
	
	public static native void pay_callback(int status, String recharge_id, String urecharge_id, String extra, float money );
	
	
	public static native void logout_callback(int status);
	
	//游戏需要的一些信息
	public static native void login_callback(String channelId, String openId, String accessToken, String extParam);
	
	public static native void OnCommCBAction_call_back( int nStatus );
}
