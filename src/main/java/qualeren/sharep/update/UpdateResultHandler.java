/*
 * Turns a download result into an update step: success applies the update, and cancel or failure
 * deletes the downloaded APK with a status message.
 */
package qualeren.sharep.update;

import qualeren.sharep.download.DownloadTask;

import java.io.File;

class UpdateResultHandler implements DownloadTask.DownloadListener {
    final ApkUpdater updater;

    UpdateResultHandler(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onResult(int result) {
        String apkPath = updater.getFilePath(".apk");
        File file = new File(apkPath);
        // A SUCCESS with no APK on disk skips the switch, and so does any unknown result code.
        if (file.exists() || result != DownloadTask.SUCCESS) {
            switch (result) {
            case DownloadTask.SUCCESS:
                if (updater.applyUpdate()) {
                    updater.showStatus("更新成功!重启应用生效!");
                } else {
                    updater.showStatus("更新文件出错");
                    file.delete();
                }
                break;

            case DownloadTask.CANCELED:
                updater.showStatus("用户取消下载");
                file.delete();
                break;
            case DownloadTask.FAILED:
            	updater.showStatus("更新出错请检查网网络");
            	file.delete();
            	// Only a failure reports -1 to the result listener.
            	if (updater.resultListener != null) {
            		updater.resultListener.onResult(-1);
            	}
            	break;
            }
        }

        // Runs for every result, so the updater always drops its dialog reference.
        updater.updateDialog = null;
    }
}
