/*
 * Holds the current channel type code globally; it is -1 until PraseSDKType sets it.
 */
package com.rennonix.hg;

public class SDKConstant {


	public static int  CUR_SDK_TYPE = -1;
	public static void SET_CUR_SDK_TYPE(int nValue)
	{
		CUR_SDK_TYPE = nValue;
	}
	public static int CUR_SDK_TYPE()
	{
		return CUR_SDK_TYPE;
	}
}
