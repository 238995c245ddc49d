/*
 * Bus event for WeChat pay: ZhwSubscriber opens WxPayActivity when its type is PAY, and
 * WxPayActivity posts one of type PAY_BACK with the outcome.
 */
package net.qualeren.jointops.protocols;

import android.os.Bundle;

import com.privetix.protocols.event.BusEvent;

public class WxPayEvent extends BusEvent {
    public static final String TEST = "0";
    public static final String PAY = "1";
    public static final String PAY_BACK = "2"; //付款回调

    public WxPayEvent() {
        super();
    }

    public WxPayEvent(String name, Bundle bundle) {
        super(name, bundle);
    }

}
