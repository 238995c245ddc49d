/*
 * Each query helper returns a fragment starting with "&", so a caller can append several to one
 * URL. An install id and the last-login time live in the ix_info SharedPreferences; they are read
 * here and saved through LocalPrefs. Failures in package lookups, parsing and the cipher are
 * logged or swallowed and turned into "", null or 0 instead of being thrown.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.ixbevan.channel.ChannelReader;
import com.ixbevan.stat.session.StatIo;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Client details sent with every IX server request, and the IX protocol's text cipher:
 * DES/CBC/PKCS5Padding whose key and iv are the two halves of the MD5 of the given key, as Base64.
 */
public class ClientInfo {
    private static String logTag = "IXClientInfo";

    public static boolean isNetworkAvailable(Context context) {
        return StatIo.isNetworkAvailable(context);
    }

    public static String getClientTag(Context context) {
        return "android";
    }

    /**
     * Makes 8 random bytes and writes them as 16 lowercase hex characters, a string that can serve
     * as the key for encrypt and decrypt.
     */
    public static String generateKey() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec reads only bytes 0 to 7 of the 16-byte digest, and the IV starts at offset 8,
        // so key and IV do not overlap. The same key string always yields the same pair, which
        // lets decrypt undo encrypt.
        byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(digest));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, new IvParameterSpec(digest, 8, 8));
        return cipher;
    }

    public static String encrypt(String key, String plain) {
        try {
            // NO_WRAP keeps the Base64 text on one line.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        }
        // PKCS5 padding turns even empty input into one 8-byte block, so a successful result is
        // never empty, and "" signals a failure.
        return "";
    }

    public static String decrypt(String key, String encrypted) {
        try {
            // Returns null when the text is not valid Base64 or the decrypted bytes fail the
            // cipher's checks.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        }
        return null;
    }

    public static String getDeviceQuery(Context context) {
        return "&aid=" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAppQuery(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Example: versionName "1.2" and versionCode 12 give "&appVer=1.2&appCode=12".
            return "&appVer=" + info.versionName + "&appCode=" + info.versionCode;
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        }
        return "";
    }

    public static String getSystemQuery(Context context) {
        return "&os=android&osVer=" + Build.VERSION.RELEASE + "&sdk=" + Build.VERSION.SDK_INT;
    }

    /**
     * install id, made once and kept in ix_info
     */
    public static String getIxid(Context context) {
        String ixid = prefs(context).getString("ixid", "");
        // A stored empty string counts as missing. Once saved, later calls return the same id, a
        // UUID of 36 characters minus its 4 dashes, which gives 32 hex characters.
        if (ixid.length() == 0) {
            ixid = UUID.randomUUID().toString().replace("-", "");
            LocalPrefs.saveValue(context, "ixid", ixid);
        }
        return ixid;
    }

    /**
     * a meta-data value of the app, or null
     */
    public static String getConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values may be numbers or booleans, and toString turns an int 100 into
            // "100".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return info.metaData.get(key).toString();
            }
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        }
        return null;
    }

    public static void onLoginSuccess(Context context) {
        // Stored as whole seconds since the epoch, so getLoginExtraQuery sends "0" until the first
        // login.
        LocalPrefs.saveValue(context, "lastLogin", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public static String getLoginExtraQuery(Context context) {
        return "&lastLogin=" + prefs(context).getString("lastLogin", "0");
    }

    /**
     * "12" gives 12, while null, "" or "1.5" give 0.
     */
    public static int toStatValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * the channel written into the app's own apk
     */
    public static String getSdkChannel(Context context) {
        // Reads from the installed apk file at sourceDir.
        return ChannelReader.readChannel(context.getApplicationInfo().sourceDir);
    }

    private static SharedPreferences prefs(Context context) {
        // Mode 0 is MODE_PRIVATE.
        return context.getSharedPreferences("ix_info", 0);
    }
}
