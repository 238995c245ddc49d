/*
 * Carries one numeric result code from the update flow to the listener; the constants give the
 * codes 0 to 6 their meanings, and getCode returns the value set at construction.
 */
package com.hg.dynupdate;

/**
 * 智能更新事件
 */
public class DYNUpdateEvent {
	public static final int SMART_UPDATE_INIT_FAIL = 0;//初始化失败
	public static final int SMART_UPDATE_OTHER = 1;	   //其他更新方式
	public static final int SMART_UPDATE_NEWEST = 2;   //不需要更新
	public static final int SMART_UPDATE_FAIL = 3;	   //更新失败
	public static final int SMART_UPDATE_UPDATE_LATER = 4;	   //稍后更新
	public static final int SMART_UPDATE_FORCE_FAIL_STORAGE = 5;	   //内存不足
	public static final int SMART_UPDATE_FAIL_STORAGE = 6;	   //内存不足
	private int code;
	
	public DYNUpdateEvent(int code){
		this.code = code;
	}
	
	public int getCode(){
		return code;
	}
}
