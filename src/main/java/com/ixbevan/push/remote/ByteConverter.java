package com.ixbevan.push.remote;

/** Big-endian numbers of the push frames (the order MsgConverter writes them in). */
public class ByteConverter {
	/**
	 * The & 0xff stops bytes above 0x7f from sign-extending.
	 */
	public static short readShort(byte[] b, int off) {
		return (short) (((b[off] & 0xff) << 8) | (b[off + 1] & 0xff));
	}

	public static int readInt(byte[] b, int off) {
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}
}
