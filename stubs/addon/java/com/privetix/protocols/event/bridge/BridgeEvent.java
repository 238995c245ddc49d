/* The stand-in add-on's own copy of the host's BridgeEvent: a request to the host and the add-on object that gets the answer. */
package com.privetix.protocols.event.bridge;

import com.privetix.protocols.event.BusEvent;

public class BridgeEvent extends BusEvent {
    private Object doWhatEvent;
    private Object fancyObj;

    public BridgeEvent(Object doWhatEvent, Object fancyObj) {
        this.doWhatEvent = doWhatEvent;
        this.fancyObj = fancyObj;
    }

    public Object getDoWhatEvent() { return doWhatEvent; }
    public Object getFancyObj() { return fancyObj; }
}
