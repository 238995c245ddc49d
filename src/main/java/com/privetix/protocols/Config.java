/*
 * Holds the two package names that identify the host SDK and the addon manager SDK.
 */
package com.privetix.protocols;

public class Config {

	/**
	 * 宿主包名
	 */
	public static final String PACKAGE_NAME_HOST_SDK = "com.privetix.hostsdk";
	
	/**
	 * 插件Manager包名
	 */
	public static final String PACKAGE_NAME_ADDON_SDK = "com.privetix.addonsdk";
}
