/*
 * Four-byte markers that ChannelReader looks for in an APK's tail: begin and end markers around
 * the channel payload, and a check marker just before the begin marker.
 */
package com.ixbevan.channel;

public interface ChannelConstants {

	/**
	 * 开始魔法
	 **/
	final byte[] BEGIN_MAGIC = { (byte) 0xf6, (byte) 0x9b, 0x61, 0x13};
	/**
	 * 结束魔法
	 */
	final byte[] END_MAGIC = { 0x14, (byte) 0xcc, 0x3b, 0x75 };
	/**
	 * 验证校验魔法
	 */
	final byte[] CHECK_MAGIC = { (byte) 0x90, (byte) 0xcc, (byte) 0xc5, 0x0b};

	final int  BEGIN_MAGIC_LENGTH=BEGIN_MAGIC.length;
	final int  END_MAGIC_LENGTH=END_MAGIC.length;
	final int  CHECK_MAGIC_LENGTH=CHECK_MAGIC.length;
}
