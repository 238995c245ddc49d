/*
 * Reads the app's privetix.* manifest meta-data into a new Bundle keyed by the short names. It
 * also checks that the two required values are present, copies long keys to short ones inside an
 * existing Bundle, and stamps the SDK version. loadMetadata supplies a default for every missing
 * flag and falls back to the legacy channel key, and its non-null result uses the short keys that
 * checkRequiredKeys reads. remapLegacyKeys serves Bundles that arrive with long keys, after which
 * the same check applies.
 */
package net.qualeren.sdk.shareplus.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

public class MetaDataHelper {
    private static final String TAG = MetaDataHelper.class.getName();
    

    public static Bundle loadMetadata(Application app) {
        Log.d(TAG, "getMetadata");
        ApplicationInfo appInfo = null;
        try {
            // A missing package and absent meta-data both return null, so callers must handle null
            // before calling checkRequiredKeys.
            appInfo = app.getPackageManager().getApplicationInfo(
                    app.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        if (appInfo != null && appInfo.metaData != null) {
            Bundle metaData = appInfo.metaData;
            Log.d(TAG, "Application metadata=" + metaData.toString());
            // Bundle.getInt returns 0 when the key is absent or holds a value that is not an int.
            // A gameid given as text therefore reads as 0 and later fails checkRequiredKeys.
            int gameId = metaData.getInt(SharePlusConstants.KEY_GAME_ID_LONG);
            // Defaults when the key is absent: hidebar, debug, leading-disable, res-replaceable
            // and debug-mediacodec are false, and update-silent and update-enabled are true.
            Boolean hideBar = metaData.getBoolean(SharePlusConstants.KEY_HIDEBAR_LONG, false);
            Boolean updateSilent = metaData.getBoolean(SharePlusConstants.KEY_UPDATE_SILENT_LONG, true);
            Boolean updateEnabled = metaData.getBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_LONG, true);
            Boolean debugEnabled = metaData.getBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_LONG, false);
            Boolean leadingDisable = metaData.getBoolean(SharePlusConstants.KEY_LEADING_DISABLE_LONG, false);
            Boolean resReplaceable = metaData.getBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_LONG, false);
            // Null when absent, which checkRequiredKeys rejects.
            String gameActivity = metaData.getString(SharePlusConstants.KEY_GAME_ACTIVITY_LONG);
            Boolean debugMediaCodec = metaData.getBoolean(SharePlusConstants.KEY_DEBUG_MEDIACODEC_LONG, false);
            int gameChannel = metaData.getInt(SharePlusConstants.KEY_CHANNEL_LONG);
            // The legacy key is read whenever the new one yields 0, whether it was missing or set
            // to 0. If both are missing, the channel stays 0.
            if(0 == gameChannel) {
                gameChannel = metaData.getInt(SharePlusConstants.KEY_CHANNEL_OLD);
            }
            // sns has no fallback and defaults to 0.
            int sns = metaData.getInt(SharePlusConstants.KEY_SNS_LONG);

            Log.d(TAG, SharePlusConstants.KEY_GAME_ID_SHORT + ": " + gameId + '\n'
                    + SharePlusConstants.KEY_HIDEBAR_SHORT  + ": " + hideBar + '\n'
                    + SharePlusConstants.KEY_UPDATE_SILENT_SHORT  + ": " + updateSilent + '\n'
                    + SharePlusConstants.KEY_UPDATE_ENABLED_SHORT  + ": " + updateEnabled + '\n'
                    + SharePlusConstants.KEY_DEBUG_ENABLED_SHORT  + ": " + " " + debugEnabled + '\n'
                    + SharePlusConstants.KEY_GAME_ACTIVITY_SHORT  + ": " + gameActivity + '\n'
                    + SharePlusConstants.KEY_CHANNEL_SHORT  + ": " + gameChannel + '\n'
                    + SharePlusConstants.KEY_LEADING_DISABLE_SHORT + ": " + leadingDisable + '\n'
                    + SharePlusConstants.KEY_RES_REPLACEABLE_SHORT + ": " + resReplaceable + '\n'
                    + SharePlusConstants.KEY_DEBUG_MEDIACODEC_SHORT + ": " + debugMediaCodec + '\n'
                    + SharePlusConstants.KEY_SNS_SHORT + ": " + sns);

            // A fresh Bundle holding only the eleven short keys. The manifest Bundle is left
            // unchanged.
            Bundle shareplusMetadata = new Bundle();
            shareplusMetadata.putInt(SharePlusConstants.KEY_GAME_ID_SHORT, gameId);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_HIDEBAR_SHORT, hideBar);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_UPDATE_SILENT_SHORT, updateSilent);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_SHORT, updateEnabled);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_SHORT, debugEnabled);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_LEADING_DISABLE_SHORT, leadingDisable);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_SHORT, resReplaceable);
            shareplusMetadata.putString(SharePlusConstants.KEY_GAME_ACTIVITY_SHORT, gameActivity);
            shareplusMetadata.putInt(SharePlusConstants.KEY_CHANNEL_SHORT, gameChannel);
            shareplusMetadata.putInt(SharePlusConstants.KEY_SNS_SHORT, sns);
            shareplusMetadata.putBoolean(SharePlusConstants.KEY_DEBUG_MEDIACODEC_SHORT, debugMediaCodec);

            return shareplusMetadata;

        } else {
            return null;
        }
    }

    public static boolean checkRequiredKeys(Bundle shareplusMetadata) {
        // A gameid of 0 counts as missing. The Bundle passed in must not be null.
        if (shareplusMetadata.getInt(SharePlusConstants.KEY_GAME_ID_SHORT) == 0) {
            Log.e(TAG, "error gameid, please contact privetix official staff");
            return false;
        }
        // Only null fails here; an empty activity name passes.
        if (shareplusMetadata.getString(SharePlusConstants.KEY_GAME_ACTIVITY_SHORT) == null) {
            Log.e(TAG, "error game activity, please reference privetix-sdk document");
            return false;
        }
        return true;
    }

    public static void remapLegacyKeys(Bundle data) {
        // Copies each listed long key found in data to its short key. Any short value already
        // there is overwritten, and the long key stays in place. Ten keys are handled;
        // debug-mediacodec and the legacy channel key are not among them.
        Set<String> keys = data.keySet();
        if (keys.contains(SharePlusConstants.KEY_GAME_ID_LONG)) {
            // A long key holding a value of another type is copied as that type's default, which
            // is 0 here.
            int gameId = data.getInt(SharePlusConstants.KEY_GAME_ID_LONG);
            data.putInt(SharePlusConstants.KEY_GAME_ID_SHORT, gameId);
        }

        if (keys.contains(SharePlusConstants.KEY_HIDEBAR_LONG)) {
            boolean hideBar = data.getBoolean(SharePlusConstants.KEY_HIDEBAR_LONG);
            data.putBoolean(SharePlusConstants.KEY_HIDEBAR_SHORT, hideBar);
        }

        if (keys.contains(SharePlusConstants.KEY_UPDATE_SILENT_LONG)) {
            boolean updateSilent = data.getBoolean(SharePlusConstants.KEY_UPDATE_SILENT_LONG);
            data.putBoolean(SharePlusConstants.KEY_UPDATE_SILENT_SHORT, updateSilent);
        }
        if (keys.contains(SharePlusConstants.KEY_UPDATE_ENABLED_LONG)) {
            boolean updateEnabled = data.getBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_LONG);
            data.putBoolean(SharePlusConstants.KEY_UPDATE_ENABLED_SHORT, updateEnabled);
        }
        if (keys.contains(SharePlusConstants.KEY_LEADING_DISABLE_LONG)) {
            boolean leadingDisable = data.getBoolean(SharePlusConstants.KEY_LEADING_DISABLE_LONG);
            data.putBoolean(SharePlusConstants.KEY_LEADING_DISABLE_SHORT, leadingDisable);
        }
        if (keys.contains(SharePlusConstants.KEY_RES_REPLACEABLE_LONG)) {
            boolean resReplaceable = data.getBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_LONG);
            data.putBoolean(SharePlusConstants.KEY_RES_REPLACEABLE_SHORT, resReplaceable);
        }
        if (keys.contains(SharePlusConstants.KEY_DEBUG_ENABLED_LONG)) {
            boolean debug = data.getBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_LONG);
            data.putBoolean(SharePlusConstants.KEY_DEBUG_ENABLED_SHORT, debug);
        }
        if (keys.contains(SharePlusConstants.KEY_GAME_ACTIVITY_LONG)) {
            String gameActivity = data.getString(SharePlusConstants.KEY_GAME_ACTIVITY_LONG);
            data.putString(SharePlusConstants.KEY_GAME_ACTIVITY_SHORT, gameActivity);
        }

        if (keys.contains(SharePlusConstants.KEY_CHANNEL_LONG)) {
            int channel = data.getInt(SharePlusConstants.KEY_CHANNEL_LONG);
            data.putInt(SharePlusConstants.KEY_CHANNEL_SHORT, channel);
        }

        if (keys.contains(SharePlusConstants.KEY_SNS_LONG)) {
            int sns = data.getInt(SharePlusConstants.KEY_SNS_LONG);
            data.putInt(SharePlusConstants.KEY_SNS_SHORT, sns);
        }
    }

    public static void putSdkVersion(Bundle data) {
        // Overwrites any existing sdkversion entry with SDK_VERSION.
        data.putInt(SharePlusConstants.KEY_SDK_VERSION, SharePlusConstants.SDK_VERSION);
    }
}
