package qualeren.sharep.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

import net.qualeren.sdk.FileNameUtil;
import qualeren.sharep.asset.StoragePaths;
import qualeren.sharep.download.DownloadTask;
import qualeren.sharep.download.ProgressDialogHelper;

/**
 * Updates the kit from the APK at the URL the engine hands in. The update dialog asks first; its
 * button downloads the APK into the cache with a progress dialog. After a failed download the
 * result listener hears -1 and the dialog can be shown again to retry. A finished APK is checked
 * and moved into the kit's files dir, where it takes effect at the next start.
 */
public class ApkUpdater {
    public interface ResultListener {
        void onResult(int result);
    }

    private final Context context;
    private final String url;
    /** The update dialog while it is up or its download runs; null lets it be shown again. */
    Dialog updateDialog;
    ResultListener resultListener;

    public ApkUpdater(Context context, String url, ResultListener resultListener) {
        this.context = context;
        this.url = url;
        this.resultListener = resultListener;
    }

    public void showUpdateDialog() {
        // A second call while the dialog is up or its download runs is ignored.
        if (updateDialog != null) {
            return;
        }
        updateDialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("是否立即更新?")
                .setPositiveButton("更新", new DelegatingClickListener(this, new RetryClickListener(this)))
                .setNegativeButton("取消", new ForwardingClickListener(this, new DismissClickListener(this)))
                .create();
        updateDialog.show();
    }

    public void startDownload() {
        new DownloadTask(new UpdateResultHandler(this), new ProgressDialogHelper(context))
                .execute(url, getFilePath(".apk"));
    }

    String getFilePath(String suffix) {
        // The name is the same on every call, so the download and applyUpdate meet at one path.
        return StoragePaths.cacheFileFor(context, FileNameUtil.getFileName(suffix));
    }

    boolean applyUpdate() {
        String path = getFilePath(".apk");
        // A file that does not parse as an APK is left in the cache and never moved.
        if (context.getPackageManager().getPackageArchiveInfo(path, 0) == null) {
            return false;
        }
        // A failed move reports false, the same as a bad APK.
        return new File(path).renameTo(new File(new StoragePaths(context).getShareDir(), FileNameUtil.getFileName(".apk")));
    }

    void showStatus(String status) {
        Toast.makeText(context, status, Toast.LENGTH_LONG).show();
    }
}
