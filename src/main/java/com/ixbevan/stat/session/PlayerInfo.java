package com.ixbevan.stat.session;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The player's profile, sent under "player" with every flushed log. It is kept in the stat prefs
 * until an upload has delivered it, so a restart does not lose it.
 */
public class PlayerInfo {
    private static String TAG = "APlayer";
    public static PlayerInfo instance = null;
    public static boolean dirty = false;

    public String userId = "";
    public String userName = "";
    public int age = 0;
    public int sex = 0;
    public String channel = "";
    public String roleName = "";
    public String roleLevel = "";
    public String zoneName = "";
    public String partyName = "";

    /** After a flush: the profile is written, it stays for the next flush. */
    public static void clear() {
        // instance and the stored copy stay, so every later flush still sends the profile.
        dirty = false;
    }

    /** After an upload: the server has the profile. */
    public static void clear(Context context) {
        instance = null;
        // The stored copy is emptied too, or refresh would bring the profile back.
        SessionStore.saveString(context, "player", "");
    }

    /** Reads the stored profile back, if there is one. */
    public static void refresh(Context context) {
        try {
            String s = SessionStore.getString(context, "player", "");
            // An empty entry leaves instance as it is.
            if (!TextUtils.isEmpty(s)) {
                JSONObject jo = new JSONObject(s);
                PlayerInfo p = new PlayerInfo();
                p.userId = jo.optString("userId");
                p.userName = jo.optString("userName");
                p.age = jo.optInt("age");
                p.sex = jo.optInt("sex");
                p.channel = jo.optString("channel");
                p.roleName = jo.optString("roleName");
                p.roleLevel = jo.optString("roleLevel");
                p.zoneName = jo.optString("zoneName");
                p.partyName = jo.optString("partyName");
                instance = p;
            }
        } catch (Exception e) {
            // A damaged stored profile is logged and left; instance keeps its old value, which may
            // be null.
            Logger.error(TAG, e);
        }
    }

    public static JSONObject toJson(Context context) {
        try {
            if (instance == null) {
                // After a restart instance is null, so the stored profile is read back first.
                refresh(context);
            }
            PlayerInfo p = instance;
            if (p == null) {
                return null;
            }
            JSONObject jo = new JSONObject();
            jo.put("userId", p.userId);
            jo.put("userName", p.userName);
            jo.put("age", p.age);
            jo.put("sex", p.sex);
            jo.put("channel", p.channel);
            jo.put("roleName", p.roleName);
            jo.put("roleLevel", p.roleLevel);
            jo.put("zoneName", p.zoneName);
            jo.put("partyName", p.partyName);
            // Stored on every serialization, so a profile set by AStatAgent.player survives a
            // restart before upload.
            SessionStore.saveString(context, "player", jo.toString());
            return jo;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
