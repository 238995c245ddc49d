/*
 * Fetches a cpumark-format record for the current app and stores it in the cache. start builds a
 * query URL from AppInfo fields and the device's ANDROID_ID. It then runs a DownloadTask that
 * writes to a .tmp.json path. ResultHandler later renames that file to .json on success or deletes
 * it on failure or cancel.
 */
package qualeren.sharep.benchmark;

import android.content.Context;
import android.provider.Settings;

import qualeren.sharep.download.DownloadTask;
import qualeren.sharep.update.AppInfo;
import qualeren.sharep.asset.StoragePaths;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.qualeren.sdk.FileNameUtil;

public class CpuMarkRequest {
    private static final String TAG = CpuMarkRequest.class.getName();
    private Context context;
    private String baseUrl = "";
    private String pendingName;
    private String pendingUrl;

    public CpuMarkRequest(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
        // AppInfo has to be initialized before buildUrl reads its static fields.
        AppInfo.init(context);
    }
    public void start() {
        // With a null dialog there is no progress UI, and the two-argument constructor leaves
        // progress logging off.
        DownloadTask task = new DownloadTask(new ResultHandler(this), null);
        try {
            String url = buildUrl();
            // The order is URL, then output path, as doInBackground reads them.
            task.execute(new String[]{url, resolvePath(".tmp.json")});
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    private String buildUrl() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // baseUrl is concatenated directly, so it needs a trailing slash to form the path
        // correctly.
        sb.append(baseUrl).append("api/2/apps/");
        sb.append(AppInfo.appId).append("?format=cpumark");
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                                                      Settings.Secure.ANDROID_ID);
        // udid is left out when there is no ANDROID_ID. Every other parameter is always sent,
        // URL-encoded as UTF-8.
        if(android_id != null) {
            sb.append("&udid=" + URLEncoder.encode(android_id, "UTF-8"));
        }
        sb.append("&os=").append("Android");
        sb.append("&os_version=" + URLEncoder.encode(AppInfo.osVersion, "UTF-8"));
        sb.append("&device=" + URLEncoder.encode(AppInfo.deviceModel, "UTF-8"));
        sb.append("&oem=" + URLEncoder.encode(AppInfo.oem, "UTF-8"));
        sb.append("&app_version=" + URLEncoder.encode(AppInfo.appVersion, "UTF-8"));

        return sb.toString();
    }

    /**
     * Package-private so that ResultHandler can compute the same paths from the same suffixes and
     * find the file that start wrote.
     */
    final String resolvePath(String suffix) {
        return StoragePaths.cacheFileFor(context, FileNameUtil.getFileName(suffix));
    }
}
