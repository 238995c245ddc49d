package qualeren.sharep.download;

import android.content.DialogInterface;

/**
 * The dialog's cancel button: hands the cancel to the running download, if one is set.
 */
class CancelButtonListener implements DialogInterface.OnClickListener {
    final ProgressDialogHelper helper;

    CancelButtonListener(ProgressDialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The callback stays null until a download sets it. A tap before that does nothing here.
        if (helper.cancelCallback != null) {
            helper.cancelCallback.onCancel(true);
        }
    }
}
