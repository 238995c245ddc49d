package qualeren.sharep.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import net.qualeren.sdk.shareplus.util.SharePlusConstants;

/**
 * The app and device facts the kit sends to its server: the game id from the meta-data, the
 * Android release, the device model and maker, and the app's version name.
 */
public class AppInfo {
    public static int appId;
    public static String osVersion;
    public static String deviceModel;
    public static String oem;
    public static String appVersion;

    public static void init(Context context) {
        // Build fields need no lookup, so these three are set even when the package lookup below
        // fails.
        osVersion = Build.VERSION.RELEASE;
        deviceModel = Build.MODEL;
        oem = Build.MANUFACTURER;
        PackageManager pm = context.getPackageManager();
        try {
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A missing key or a non-int value gives 0, the same as having no meta-data.
            appId = meta == null ? 0 : meta.getInt(SharePlusConstants.KEY_GAME_ID_LONG);
        } catch (PackageManager.NameNotFoundException e) {
            // appVersion and appId keep their earlier values when the lookup fails.
            e.printStackTrace();
        }
    }
}
