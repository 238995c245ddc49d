/*
 * Holds the key names MetaDataHelper uses to read manifest meta-data and to write the Bundles
 * built from it, plus the SDK version number it stamps.
 */
package net.qualeren.sdk.shareplus.util;

/**
 * Metadata key names. Each LONG form is the "privetix." prefix plus its SHORT form, so "gameid" is
 * read from the manifest as "privetix.gameid" and then stored under "gameid".
 */
public class SharePlusConstants {
    /**
     * Written under KEY_SDK_VERSION by MetaDataHelper.putSdkVersion.
     */
    public static final int SDK_VERSION = 5;
    public static final String KEY_GAME_ID_SHORT = "gameid";
    public static final String KEY_GAME_ID_LONG = "privetix." + KEY_GAME_ID_SHORT;
    public static final String KEY_GAME_ACTIVITY_SHORT = "game-activity";
    public static final String KEY_GAME_ACTIVITY_LONG = "privetix." + KEY_GAME_ACTIVITY_SHORT;
    public static final String KEY_DEBUG_ENABLED_SHORT = "debug-enable";
    public static final String KEY_DEBUG_ENABLED_LONG = "privetix." + KEY_DEBUG_ENABLED_SHORT;
    public static final String KEY_UPDATE_ENABLED_SHORT = "update-enable";
    public static final String KEY_UPDATE_ENABLED_LONG = "privetix." + KEY_UPDATE_ENABLED_SHORT;
    public static final String KEY_HIDEBAR_SHORT = "hidebar";
    public static final String KEY_HIDEBAR_LONG = "privetix." + KEY_HIDEBAR_SHORT;
    public static final String KEY_UPDATE_SILENT_SHORT = "update-silent";
    public static final String KEY_UPDATE_SILENT_LONG = "privetix." + KEY_UPDATE_SILENT_SHORT;
    public static final String KEY_DEBUG_MEDIACODEC_SHORT = "debug-mediacodec";
    public static final String KEY_DEBUG_MEDIACODEC_LONG = "privetix." + KEY_DEBUG_MEDIACODEC_SHORT;
    public static final String KEY_LEADING_DISABLE_SHORT = "leading-disable";
    public static final String KEY_LEADING_DISABLE_LONG = "privetix." + KEY_LEADING_DISABLE_SHORT;
    public static final String KEY_CHANNEL_SHORT = "apk-channel";
    public static final String KEY_CHANNEL_LONG = "privetix." + KEY_CHANNEL_SHORT;
    /**
     * Bundle keys are case-sensitive, so this key must stay upper case to match manifest entries
     * written as "privetix.SNS".
     */
    public static final String KEY_SNS_SHORT = "SNS";
    public static final String KEY_SNS_LONG = "privetix." + KEY_SNS_SHORT;
    /**
     * The only key outside the prefix pattern. loadMetadata reads it only when the long channel
     * key yields 0, and remapLegacyKeys ignores it.
     */
    public static final String KEY_CHANNEL_OLD = "AIPAISDK_CHANNEL";
    public static final String KEY_RES_REPLACEABLE_SHORT = "res-replaceable";
    public static final String KEY_RES_REPLACEABLE_LONG = "privetix." + KEY_RES_REPLACEABLE_SHORT;

    /**
     * Has no long form and is not read by loadMetadata; putSdkVersion only writes it.
     */
    public static final String KEY_SDK_VERSION = "sdkversion";
}
