/*
 * Bus event carrying the addon's answer; ZhwSubscriber turns its token back into the callback ID.
 */
package net.qualeren.jointops.protocols;

import android.os.Bundle;

import com.privetix.protocols.event.BusEvent;

public class ResponInvokeEvent extends BusEvent {

    public ResponInvokeEvent(){
        super();
    }

    public ResponInvokeEvent(String name, String token, Bundle data) {
        super(name, token, data);
    }

}
