/*
 * Compresses bytes with Deflate at best compression, then XORs two bytes of the output before
 * returning it.
 */
package com.ixbevan.push;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class PayloadCompressor {
	public static byte[] compress(byte[] data) throws IOException {
		Deflater deflater = new Deflater();
		deflater.setLevel(Deflater.BEST_COMPRESSION);
		deflater.setInput(data);
	
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
	
		deflater.finish();
		byte[] buffer = new byte[2048];
		while (!deflater.finished()) {
			int count = deflater.deflate(buffer);
			out.write(buffer, 0, count);
		}
		deflater.end();
	
		// scramble the first and middle bytes of the deflated output
		byte retData[] = out.toByteArray();
		retData[0] = (byte)(retData[0] ^ 36);
		// The middle index is length / 2: a 9-byte output gives 4, and a 10-byte output gives 5,
		// the upper middle.
		int pos = retData.length / 2;
		retData[pos] = (byte)(retData[pos] ^ 17);
		out.close();

		return retData;
	}
}
