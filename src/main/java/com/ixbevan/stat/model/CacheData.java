/*
 * Rebuilds the stored stat log from its JSON text into typed lists: the "terminate" array becomes
 * Session objects, and each of the pay, event, level, task, buy and use objects becomes a map from
 * session id to a list of records. The generic map helper walks each section and takes a
 * constructor or factory for the record type. session and event rebuild their models field by
 * field, while the other record types keep their JSON as it is. Any failure during parse resets
 * every field through clear.
 */
package com.ixbevan.stat.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The log already in the session file: terminated sessions, and each record list by session id.
 */
public class CacheData {
    /**
     * Set only when parse finds a "terminate" array; a text without one leaves the earlier value
     * in place.
     */
    public Vector<Session> sessions = null;
    /**
     * Each map has one record list per key of its JSON section, and is null when that section is
     * absent from the text.
     */
    public Map<String, Vector<PayRecord>> payMap = null;
    public Map<String, Vector<Event>> eventMap = null;
    public Map<String, Vector<LevelRecord>> levelMap = null;
    public Map<String, Vector<TaskRecord>> taskMap = null;
    public Map<String, Vector<BuyRecord>> buyMap = null;
    public Map<String, Vector<UseRecord>> useMap = null;

    /** Takes in what it can read; a damaged text gives nothing. */
    public void parse(String data) {
        try {
            JSONObject root = new JSONObject(data);
            // optJSONArray gives null for a missing or non-array value, so a log without
            // terminated sessions is not an error.
            JSONArray terminate = root.optJSONArray("terminate");
            if (terminate != null) {
                sessions = new Vector<Session>();
                for (int i = 0; i < terminate.length(); i++) {
                    sessions.add(session(terminate.getJSONObject(i)));
                }
            }
            // A constructor reference such as PayRecord::new fits Function<JSONObject, T> because
            // each record constructor takes the entry's JSONObject.
            payMap = map(root.optJSONObject("pay"), PayRecord::new);
            eventMap = map(root.optJSONObject("event"), CacheData::event);
            levelMap = map(root.optJSONObject("level"), LevelRecord::new);
            taskMap = map(root.optJSONObject("task"), TaskRecord::new);
            buyMap = map(root.optJSONObject("buy"), BuyRecord::new);
            useMap = map(root.optJSONObject("use"), UseRecord::new);
        } catch (Exception e) {
            // Drops any sections already read, so a half-parsed text leaves no partial maps.
            clear();
        }
    }

    /**
     * Example: {"s1":[{...},{...}]} gives a map with key s1 and a list of two records. If a value
     * is not an array or an entry is not an object, getJSONArray or getJSONObject throws, which
     * aborts the whole parse.
     */
    private static <T> Map<String, Vector<T>> map(JSONObject jo, Function<JSONObject, T> item) throws Exception {
        if (jo == null) {
            return null;
        }
        Map<String, Vector<T>> map = new HashMap<String, Vector<T>>();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray list = jo.getJSONArray(key);
            Vector<T> items = new Vector<T>();
            for (int i = 0; i < list.length(); i++) {
                items.add(item.apply(list.getJSONObject(i)));
            }
            map.put(key, items);
        }
        return map;
    }

    /**
     * The opt getters give 0 or "" for missing fields, and "sent" and "received" fill the delta
     * fields. An activity needs a name (getString throws without one), while its duration is
     * optional. start stays 0, so restored activities count as not in front.
     */
    private static Session session(JSONObject jo) throws Exception {
        Session s = new Session();
        s.id = jo.optString("id");
        s.createTime = jo.optLong("createTime");
        s.time = jo.optLong("time");
        s.duration = jo.optLong("duration");
        s.count = jo.optLong("count");
        s.sentDelta = jo.optLong("sent");
        s.receivedDelta = jo.optLong("received");
        JSONArray list = jo.optJSONArray("activities");
        if (list != null) {
            s.activities = new Vector<ActivityRecord>();
            for (int i = 0; i < list.length(); i++) {
                ActivityRecord a = new ActivityRecord();
                a.name = list.getJSONObject(i).getString("name");
                a.duration = list.getJSONObject(i).optLong("duration");
                s.activities.add(a);
            }
        }
        return s;
    }

    /**
     * state stays null unless the key is present, so Event.toJson writes the timing fields only
     * for events that had a state. Missing times become -1, matching Event's own defaults, and
     * each param value is read back as a string.
     */
    private static Event event(JSONObject jo) {
        Event e = new Event();
        e.name = jo.optString("name");
        e.time = jo.optLong("time");
        e.state = jo.has("state") ? jo.optString("state") : null;
        e.beginTime = jo.optLong("beginTime", -1L);
        e.endTime = jo.optLong("endTime", -1L);
        e.duration = jo.optLong("duration", -1L);
        JSONObject params = jo.optJSONObject("params");
        if (params != null) {
            e.params = new HashMap<String, String>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                e.params.put(key, params.optString(key));
            }
        }
        return e;
    }

    public void clear() {
        sessions = null;
        payMap = null;
        eventMap = null;
        levelMap = null;
        taskMap = null;
        buyMap = null;
        useMap = null;
    }
}
