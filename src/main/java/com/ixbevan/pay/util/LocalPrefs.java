/*
 * Picks strings at random, either from a comma-separated list stored encrypted in the "ix_info"
 * preferences or from a built-in array of eight entries. saveValue writes entries into the same
 * preferences file that getRandomStoredValue reads. Failures are logged and yield an empty string.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;

public class LocalPrefs {
    private static String logTag = "IXData";
    private static final String[] fallbackValues = {"", "", "", "",
            "", "", "", ""};

    /**
     * get  a random one from stored values
     */
    public static String getRandomStoredValue(Context context) {
        String value = "";

        try {
            // Mode 0 is MODE_PRIVATE, so the file is private to the app.
            SharedPreferences prefs = context.getSharedPreferences("ix_info", 0);
            value = prefs.getString("", "");
            if (TextUtils.isEmpty(value)) {
                value = "";
            } else {
                // The stored value is decrypted with ClientInfo before splitting; it must
                // therefore have been written in its encrypted form.
                value = ClientInfo.decrypt("", value);
                String[] values = value.split(",");
                int nextInt = new Random().nextInt();
                // A negative random number is negated before the modulo; for example, nextInt -7
                // with 3 entries gives 7 % 3 = 1, which picks the second entry.
                value = values[(nextInt < 0 ? -nextInt : nextInt) % values.length];
            }
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        } catch (Error error) {
            IxLogger.logError(logTag, error);
        }

        return value;
    }

    /**
     * store values
     */
    public static void saveValue(Context context, String key, String value) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("ix_info", 0);
            // commit writes synchronously on the calling thread, and its success flag is ignored.
            prefs.edit().putString(key, value).commit();
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        }

    }

    /**
     * get  a random fallback values
     */
    public static String getRandomFallbackValue(Context context) {
        String value = "";

        try {
            int nextInt = new Random().nextInt();
            // This uses the same index rule as above: for example, -13 with the eight array
            // entries gives 13 % 8 = 5.
            int index = nextInt < 0 ? -nextInt : nextInt;
            value = fallbackValues[index % fallbackValues.length];
        } catch (Exception exception) {
            IxLogger.logException(logTag, exception);
        } catch (Error error) {
            IxLogger.logError(logTag, error);
        }

        return value;
    }
}
