/*
 * Loads BusLibrary when the class loads; invoke runs natively, while invokeStatic echoes param
 * after a prefix.
 */
package com.privetix.hostsdk.nativ;

public class MediaDemo {

	public native String invoke(final String param);

    public static String invokeStatic(final String param){
        return "you call static invoke:"+param;
    }

	static {
		System.loadLibrary("BusLibrary");
	}
}
