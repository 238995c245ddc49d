/*
 * A callback pair: onAction receives a Bundle, and onResult receives any result object.
 */
package com.privetix.hostsdk.listener;

import android.os.Bundle;

public interface DispatchListener {

    void onAction(Bundle bundle);

    void onResult(Object result);
}
