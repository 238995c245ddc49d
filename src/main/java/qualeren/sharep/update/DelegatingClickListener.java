/*
 * Wraps an optional dialog click listener and passes each click, with its dialog and button index,
 * to it; with no listener, clicks do nothing.
 */
package qualeren.sharep.update;

import android.content.DialogInterface;

class DelegatingClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;
    final DialogInterface.OnClickListener listener;

    DelegatingClickListener(ApkUpdater owner, DialogInterface.OnClickListener delegated) {
        this.owner = owner;
        this.listener = delegated;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.listener != null) {
            this.listener.onClick(dialog, which);
        }
    }
}
