package com.ixbevan.stat.model;

import org.json.JSONObject;

/**
 * A use record of the stat log, kept as the JSON it was read from.
 */
public class UseRecord {
    private JSONObject data;

    public UseRecord(JSONObject data) {
        // The given object is held as is; toJson returns it unchanged.
        this.data = data;
    }

    public JSONObject toJson() {
        return data;
    }
}
