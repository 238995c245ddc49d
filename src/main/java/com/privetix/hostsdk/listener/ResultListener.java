/*
 * Base class for listeners that only react to onResult; the action Bundle is ignored.
 */
package com.privetix.hostsdk.listener;

import android.os.Bundle;

public abstract class ResultListener implements DispatchListener {

    @Override
    public void onAction(Bundle preData) {
        // nothing
    }
}
