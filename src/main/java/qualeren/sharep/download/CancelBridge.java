/*
 * Adapts the dialog's cancel callback to DownloadTask, so cancelling the dialog stops the running
 * download.
 */
package qualeren.sharep.download;

class CancelBridge implements ProgressDialogHelper.CancelCallback {
    final DownloadTask task;

    CancelBridge(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(boolean interrupt) {
        task.cancelDownload(interrupt);
    }
}
