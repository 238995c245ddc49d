package com.ixbevan.push.remote;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Frames the push client writes: a 2-byte protocol version and a 2-byte op, big-endian, then the op's
 * body. Ping (0) has none, ack (4) the 8-byte msgId of the message (3) it answers, register (2) and
 * unregister (5) a 2-byte length and "key:value" lines, as in the server's answers (6, 7).
 */
public class MsgConverter {
	static final int VERSION = 1;
	private static final String[] OPS = {"ping", "pong", "register", "message", "ack", "unregister", "register answer", "unregister answer"};

	public static String describeOp(int op) {
		return op >= 0 && op < OPS.length ? OPS[op] : "unknown " + op;
	}

	public static byte[] buildPing() {
		return frame(0, new byte[0]);
	}

	/**
	 * Longer ids are cut and shorter ones zero-padded, to fit the 8-byte msgId field that messages
	 * carry.
	 */
	public static byte[] buildAck(String msgId) {
		byte[] id = new byte[8];
		byte[] b = msgId.getBytes();
		System.arraycopy(b, 0, id, 0, Math.min(8, b.length));
		return frame(4, id);
	}

	public static byte[] buildRegister(String userKey, String appId, String channel) {
		return frame(2, text("id:" + appId + "\nu:" + userKey + "\nc:" + channel));
	}

	public static byte[] buildUnregister(String appId, String userKey) {
		return frame(5, text("id:" + appId + "\nu:" + userKey));
	}

	/**
	 * The 2-byte prefix counts UTF-8 bytes, not chars: "é" adds 2. The field holds at most 65535.
	 */
	private static byte[] text(String body) {
		try {
			byte[] b = body.getBytes("UTF-8");
			byte[] out = new byte[b.length + 2];
			out[0] = (byte) (b.length >> 8);
			out[1] = (byte) b.length;
			System.arraycopy(b, 0, out, 2, b.length);
			return out;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * write(int) keeps only the low 8 bits, so these four writes give two big-endian shorts.
	 */
	private static byte[] frame(int op, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(VERSION >> 8);
		out.write(VERSION);
		out.write(op >> 8);
		out.write(op);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}
}
