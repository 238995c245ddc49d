/* The stand-in add-on's own copy of the host's WxPayEvent: PAY asks the host for WeChat pay, PAY_BACK is its result. */
package net.qualeren.jointops.protocols;

import android.os.Bundle;

import com.privetix.protocols.event.BusEvent;

public class WxPayEvent extends BusEvent {
    public static final String PAY = "1";
    public static final String PAY_BACK = "2";

    public WxPayEvent(String name, Bundle bundle) {
        super(name, bundle);
    }
}
