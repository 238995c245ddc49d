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
        jo.put("channel", SessionStore.getString2(context, "channel", ""));
        jo.put("appVersion", SessionManager.appVersion);
        jo.put("deviceId", SessionManager.deviceId);
        jo.put("userId", SessionManager.userId);
        jo.put("packageName", SessionManager.packageName);
        jo.put("model", Build.MODEL);
        jo.put("osVersion", Build.VERSION.RELEASE);
        jo.put("totalSession", SessionStore.getLong2(context, "totalSession", 0L));
        jo.put("todaySession", SessionStore.getLong2(context, "todaySession", 0L));
        jo.put("ttf", SessionStore.getLong2(context, "ttf", 0L));
        jo.put("day", SessionStore.getString2(context, "day", ""));
        jo.put("payet", SessionStore.getLong2(context, "payet", 0L));
        jo.put("paytimes", SessionStore.getLong2(context, "paytimes", 0L));
        jo.put("terminate", terminateCount);
        jo.put("time", StatIo.currentTime());
        return jo;
    }
}
