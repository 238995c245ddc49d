/*
 * Holds one stat event and writes it back in the JSON shape that CacheData.event reads. Only
 * events with a state carry beginTime, endTime and duration, where -1 means unset.
 */
package com.ixbevan.stat.model;

import com.ixbevan.stat.session.StatIo;

import java.util.Map;

import org.json.JSONObject;

/**
 * A stat event with its parameters; begin and end events carry their times and the duration (ms).
 */
public class Event {
    public String name;
    public String state;
    public long time = 0L;
    public long beginTime = -1L;
    public long endTime = -1L;
    public long duration = -1L;
    public Map<String, String> params;

    public Event() {
    }

    /**
     * time is stamped here in milliseconds, from StatIo.now.
     */
    public Event(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
        this.time = StatIo.now();
    }

    /**
     * If any put fails, this returns null rather than throwing. The params map is turned into a
     * nested JSON object.
     */
    public JSONObject toJson() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("name", name);
            jo.put("time", time);
            if (state != null) {
                jo.put("state", state);
                jo.put("beginTime", beginTime);
                jo.put("endTime", endTime);
                jo.put("duration", duration);
            }
            if (params != null) {
                jo.put("params", new JSONObject(params));
            }
            return jo;
        } catch (Exception e) {
            return null;
        }
    }
}
