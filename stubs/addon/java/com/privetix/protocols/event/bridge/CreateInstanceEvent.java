/* The stand-in add-on's own copy of the host's CreateInstanceEvent: the host class to create and its String parameter. */
package com.privetix.protocols.event.bridge;

import com.privetix.protocols.event.BusEvent;

public class CreateInstanceEvent extends BusEvent {
    private String className;
    private String parameter;

    public CreateInstanceEvent(String className, String parameter) {
        this.className = className;
        this.parameter = parameter;
    }

    public String getClassName() { return className; }
    public String getParameter() { return parameter; }
}
