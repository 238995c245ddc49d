package net.qualeren.sdk;

import qualeren.sharep.update.AppInfo;

/**
 * The kit's per-app file name: the game id plus the suffix, e.g. "1.json". It is the same on every
 * call, so a file can be found again by its suffix.
 */
public class FileNameUtil {
    public static String getFileName(String suffix) {
        // appId is 0 until AppInfo.init runs, so an early call gives names like "0.json".
        return AppInfo.appId + suffix;
    }
}
