package com.ixbevan.stat.model;

import org.json.JSONObject;

/**
 * A pay record of the stat log, kept as the JSON it was read from.
 */
public class PayRecord {
    private JSONObject data;

    public PayRecord(JSONObject data) {
        // Held as the same object; toJson hands it back unchanged.
        this.data = data;
    }

    public JSONObject toJson() {
        return data;
    }
}
