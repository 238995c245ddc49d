/*
 * Tracks one stat session: the activities seen, how many times an activity came to the front
 * (count), the total seconds in front (duration) and the traffic deltas. addInfo and addTimedInfo
 * work in pairs for each activity: the first stamps start, and the second adds the elapsed seconds
 * and sets start back to 0. toJson writes the shape that CacheData.session reads, without start.
 */
package com.ixbevan.stat.model;

import android.text.TextUtils;

import com.ixbevan.stat.session.StatIo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stat session: its activities with the time each was in front (seconds), and the traffic.
 */
public class Session {
    public String id;
    public long createTime = 0L;
    public long time = 0L;
    public long sentDelta = 0L;
    public long receivedDelta = 0L;
    public long duration = 0L;
    public long count = 0L;
    public Vector<ActivityRecord> activities = null;

    /**
     * Linear search by name. Because addInfo reuses a found record, the list holds one record per
     * name.
     */
    private ActivityRecord find(String name) {
        if (activities != null) {
            for (ActivityRecord activity : activities) {
                if (activity.name.equals(name)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /** The activity came to the front: one more view, timed from now. */
    public void addInfo(String info) {
        // An empty name is ignored and does not add to count.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        ActivityRecord activity = find(info);
        if (activity == null) {
            activity = new ActivityRecord();
            activity.name = info;
            if (activities == null) {
                activities = new Vector<ActivityRecord>();
            }
            activities.add(activity);
        }
        // A second addInfo without an addTimedInfo in between restarts the timer and loses the
        // open interval, but count still grows.
        activity.start = StatIo.currentTime();
        count++;
    }

    /** The activity left the front at time (seconds): its time in front is added. */
    public void addTimedInfo(String info, long time) {
        ActivityRecord activity = find(info);
        // start 0 means not in front, so a repeated or unmatched call adds nothing. Example: start
        // 100 and time 130 add 30 to both the activity and the session.
        if (activity != null && activity.start > 0L) {
            activity.duration += time - activity.start;
            duration += time - activity.start;
            activity.start = 0L;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("id", id);
        jo.put("createTime", createTime);
        jo.put("time", time);
        jo.put("duration", duration);
        jo.put("count", count);
        jo.put("sent", sentDelta);
        jo.put("received", receivedDelta);
        JSONArray list = new JSONArray();
        if (activities != null) {
            for (ActivityRecord activity : activities) {
                list.put(new JSONObject().put("name", activity.name).put("duration", activity.duration));
            }
        }
        jo.put("activities", list);
        return jo;
    }

    /**
     * After reset the session has no id until one is assigned.
     */
    public void reset() {
        id = null;
        createTime = 0L;
        time = 0L;
        sentDelta = 0L;
        receivedDelta = 0L;
        duration = 0L;
        count = 0L;
        activities = null;
    }
}
