/*
 * Checks ClientInfo's string cipher and how it reads the SDK channel from the end of the app's APK
 * file. The channel test writes temporary files as the APK and points the application's sourceDir
 * at each in turn. write joins byte arrays into one file, and channelBlock builds the tail in the
 * layout its comment gives.
 */
package com.ixbevan.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.ixbevan.channel.ChannelConstants;
import com.ixbevan.channel.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientInfoTest {

	@Test
	public void cipherRoundTripsOnlyWithItsKey() {
		// Each generateKey call gives a new key. Decrypting with a second key must not restore the
		// text.
		String key = ClientInfo.generateKey();
		String plain = "token=abc&key=" + key + "&user=\u73a9\u5bb6";
		String enc = ClientInfo.encrypt(key, plain);
		assertNotEquals(plain, enc);
		assertEquals(plain, ClientInfo.decrypt(key, enc));
		assertNotEquals(plain, ClientInfo.decrypt(ClientInfo.generateKey(), enc));
		// the stored host list is kept under the blank key
		assertEquals("127.0.0.1:1", ClientInfo.decrypt("", ClientInfo.encrypt("", "127.0.0.1:1")));
	}

	@Test
	public void sdkChannelIsReadFromTheApkTail() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// 300 zero bytes with no block at the end give the default channel.
		byte[] apk = new byte[300];
		app.getApplicationInfo().sourceDir = write(apk);
		assertEquals("ixdefault", ClientInfo.getSdkChannel(app));

		// A block whose hash matches its channel yields ix plus the channel, here ixyyb01.
		app.getApplicationInfo().sourceDir = write(apk, channelBlock("yyb01", HashUtil.hash("yyb01")));
		assertEquals("ixyyb01", ClientInfo.getSdkChannel(app));

		// The same channel with the hash of another string is rejected as err01.
		app.getApplicationInfo().sourceDir = write(apk, channelBlock("yyb01", HashUtil.hash("yyb02")));
		assertEquals("err01", ClientInfo.getSdkChannel(app));
	}

	// [md5 shifted by -96][CHECK][BEGIN][DES(channel)][END], DES keyed as ChannelReader reads it
	private static byte[] channelBlock(String channel, String md5) throws Exception {
		byte[] key = "CHANGEME".getBytes("UTF-8");
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The same eight key bytes serve as both the DES key and the CBC IV.
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte b : md5.getBytes("UTF-8")) {
			// write(int) keeps only the low 8 bits, so a result below zero wraps. For example,
			// byte 48 becomes -48, which is written as 208.
			out.write(b - 96);
		}
		out.write(ChannelConstants.CHECK_MAGIC);
		out.write(ChannelConstants.BEGIN_MAGIC);
		out.write(des.doFinal(channel.getBytes("UTF-8")));
		out.write(ChannelConstants.END_MAGIC);
		return out.toByteArray();
	}

	private static String write(byte[]... parts) throws Exception {
		File file = File.createTempFile("app", ".apk");
		// The file is removed when the JVM exits, since every test call leaves a new one.
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		for (byte[] part : parts) {
			out.write(part);
		}
		out.close();
		return file.getPath();
	}
}
