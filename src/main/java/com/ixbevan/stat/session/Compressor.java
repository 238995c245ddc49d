/*
 * Deflates a byte array at best compression, then XORs two bytes of the result before returning
 * it.
 */
package com.ixbevan.stat.session;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class Compressor
{
  public static byte[] compress(byte[] in)
    throws IOException
  {
    Deflater deflater = new Deflater();
    deflater.setLevel(Deflater.BEST_COMPRESSION);
    deflater.setInput(in);
    ByteArrayOutputStream bos = new ByteArrayOutputStream(in.length);
    deflater.finish();
    byte[] buffer = new byte[2048];
    while (!deflater.finished()) {
      int compressedDataLength = deflater.deflate(buffer);
      bos.write(buffer, 0, compressedDataLength);
    }
    deflater.end();
    byte[] out = bos.toByteArray();
    // scramble the first and the middle byte of the deflated output
    out[0] = ((byte)(out[0] ^ 0x24));
    // XOR is its own inverse and the middle index depends only on the length, so repeating both
    // XORs restores the deflate bytes; a 9-byte output flips index 4.
    out[(out.length / 2)] = ((byte)(out[(out.length / 2)] ^ 0x11));
    bos.close();
    return out;
  }
}
