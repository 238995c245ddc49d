package com.ixbevan.stat.model;

import org.json.JSONObject;

/**
 * A level record of the stat log, kept as the JSON it was read from; status 1 is in progress.
 */
public class LevelRecord {
    public int status;
    private JSONObject data;

    public LevelRecord(JSONObject data) {
        this.data = data;
        // A missing status reads as 0, so LevelCache.clear drops the record.
        this.status = data.optInt("status");
    }

    public JSONObject toJson() {
        return data;
    }
}
