package qualeren.sharep.update;

import android.content.DialogInterface;

/**
 * Dialog click handler that starts the download again through ApkUpdater.startDownload on every
 * click.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater updater;

    RetryClickListener(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updater.startDownload();
    }
}
