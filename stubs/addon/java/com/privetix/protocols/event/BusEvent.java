/*
 * The stand-in add-on's own copy of the host's bus event base, under the host's name: the host
 * clones add-on events into its own classes through these getters.
 */
package com.privetix.protocols.event;

public class BusEvent {
    private String type;
    private String token;
    private Object data;
    private String toAddonDir;
    private String toAddonName;
    private boolean lostData;

    public BusEvent() {
    }

    public BusEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public BusEvent(String type, String token, Object data) {
        this.type = type;
        this.token = token;
        this.data = data;
    }

    public String getType() { return type; }
    public String getToken() { return token; }
    public Object getData() { return data; }
    public String getToAddonDir() { return toAddonDir; }
    public String getToAddonName() { return toAddonName; }
    public boolean isLostData() { return lostData; }
}
