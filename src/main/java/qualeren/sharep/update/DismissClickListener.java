package qualeren.sharep.update;

import android.content.DialogInterface;

/**
 * Dialog click handler that sets the updater's updateDialog field to null, whatever button was
 * pressed.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater updater;

    DismissClickListener(ApkUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        updater.updateDialog = null;
    }
}
