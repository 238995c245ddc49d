/*
 * Bus event that carries one queued request to the addon, with its callback ID as the token.
 */
package net.qualeren.jointops.protocols;

import android.os.Bundle;

import com.privetix.protocols.event.BusEvent;

public class RequestInvokeEvent extends BusEvent {

    public RequestInvokeEvent(){
        super();
    }

    public RequestInvokeEvent(String name, String token, Bundle data) {
        super(name, token, data);
    }

}
