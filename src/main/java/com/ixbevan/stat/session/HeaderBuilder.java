/*
 * Builds the header from SessionManager's static identity fields, the session and pay counters
 * kept in the stat prefs, and the device model and OS version. terminateCount is supplied by the
 * caller, and nothing else is computed here. A counter missing from the prefs is written as 0, and
 * a missing day as "".
 */
package com.ixbevan.stat.session;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "header" of a flushed log: who sends it and the session counters.
 */
public class HeaderBuilder {
    private Context context;
    private int terminateCount;

    public HeaderBuilder(Context context, int terminateCount) {
        this.context = context;
        this.terminateCount = terminateCount;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("appKey", SessionManager.appKey);
        jo.put("initType", SessionManager.initType);
        jo.put("channelId", SessionManager.channelId);
        // Read from the prefs, unlike the other identity fields, which come from SessionManager.
        jo.put("channel", SessionStore.getString(context, "channel", ""));
        jo.put("appVersion", SessionManager.appVersion);
        jo.put("deviceId", SessionManager.deviceId);
        jo.put("userId", SessionManager.userId);
        jo.put("packageName", SessionManager.packageName);
        jo.put("model", Build.MODEL);
        jo.put("osVersion", Build.VERSION.RELEASE);
        jo.put("totalSession", SessionStore.getLong(context, "totalSession", 0L));
        jo.put("todaySession", SessionStore.getLong(context, "todaySession", 0L));
        jo.put("ttf", SessionStore.getLong(context, "ttf", 0L));
        jo.put("day", SessionStore.getString(context, "day", ""));
        jo.put("payet", SessionStore.getLong(context, "payet", 0L));
        jo.put("paytimes", SessionStore.getLong(context, "paytimes", 0L));
        jo.put("terminate", terminateCount);
        // In seconds, from StatIo.currentTime.
        jo.put("time", StatIo.currentTime());
        return jo;
    }
}
