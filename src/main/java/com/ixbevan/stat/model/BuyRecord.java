package com.ixbevan.stat.model;

import org.json.JSONObject;

/**
 * A buy record of the stat log, kept as the JSON it was read from.
 */
public class BuyRecord {
    private JSONObject data;

    public BuyRecord(JSONObject data) {
        // The object itself is kept; toJson returns this same instance.
        this.data = data;
    }

    public JSONObject toJson() {
        return data;
    }
}
