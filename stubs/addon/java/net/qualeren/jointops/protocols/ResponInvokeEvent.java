/* The stand-in add-on's own copy of the host's ResponInvokeEvent: the answer to a request (token = the request's callback id). */
package net.qualeren.jointops.protocols;

import android.os.Bundle;

import com.privetix.protocols.event.BusEvent;

public class ResponInvokeEvent extends BusEvent {
    public ResponInvokeEvent(String name, String token, Bundle data) {
        super(name, token, data);
    }
}
