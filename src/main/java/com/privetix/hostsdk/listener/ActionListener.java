/*
 * Base class for listeners that only react to onAction; results are ignored.
 */
package com.privetix.hostsdk.listener;

public abstract class ActionListener implements DispatchListener {

    @Override
    public void onResult(Object object) {
        // nothing
    }
}
