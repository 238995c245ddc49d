package qualeren.sharep.update;

import android.content.DialogInterface;

/**
 * Wraps an optional dialog click listener and passes each click, with its dialog and button index,
 * to it; with no listener, clicks do nothing.
 */
class ForwardingClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;
    final DialogInterface.OnClickListener listener;

    ForwardingClickListener(ApkUpdater owner, DialogInterface.OnClickListener forwarding) {
        this.owner = owner;
        this.listener = forwarding;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.listener != null) {
            this.listener.onClick(dialog, which);
        }
    }
}
