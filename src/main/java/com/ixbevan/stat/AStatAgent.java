package com.ixbevan.stat;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixbevan.stat.model.Event;
import com.ixbevan.stat.session.EventQueue;
import com.ixbevan.stat.session.PlayerInfo;
import com.ixbevan.stat.session.SessionManager;
import com.ixbevan.stat.session.SessionStore;

import java.util.Map;

/**
 * Public face of the stat SDK: sessions, events, player data and the exit log.
 */
public class AStatAgent {

    /** Only the first type stored on the device runs its stat session (see SessionManager.init). */
    public static void setInitType(Context context, String type, String key) {
        // Set on every call, even when another type is already stored, so the header sends this
        // call's type.
        SessionManager.initType = type;
        SessionManager.appKey = key;
        // Only the first type ever stored is kept, so SessionManager.init always sees the first
        // one.
        if (TextUtils.isEmpty(SessionStore.getString(context, "initType", ""))) {
            SessionStore.saveString(context, "initType", type);
        }
    }

    public static void setDebug(boolean debug) {
        SessionManager.enabled = debug;
    }

    public static void setpaySdkInfo(Context context, String ver, String payChannel, String sdkChannel, String key) {
        SessionManager.appVersion = ver;
        SessionManager.channelId = payChannel;
        // Overwrites the key set by setInitType; setQid compares against whichever call came last.
        SessionManager.appKey = key;
        SessionManager.packageName = context.getPackageName();
        // ANDROID_ID; on newer Android it differs per app signing key and user.
        SessionManager.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        SessionStore.saveChannel(context, sdkChannel);
    }

    public static void init(Context context) {
        SessionManager.init(context);
    }

    /** Flushes the kill log, then waits delayMs so that it is written before the process ends. */
    public static void OnExit(int delayMs) {
        SessionManager.reportKillLog(delayMs);
    }

    public static void event(Context context, String name, Map<String, String> params) {
        EventQueue.recordEvent(context, new Event(name, params));
    }

    /** Stores the qid as the stat user when appKey is the key given to setInitType/setpaySdkInfo. */
    public static boolean setQid(Context context, String qid, String appKey) {
        // A null qid or another key leaves the stored user as it was and returns false.
        if (SessionManager.appKey.equals(appKey) && qid != null) {
            SessionManager.userId = qid;
            SessionStore.saveString(context, "qid", qid);
            return true;
        }
        return false;
    }

    public static void player(String userId, String userName, int age, int sex, String channel,
            String roleName, String roleLevel, String zoneName) {
        PlayerInfo p = new PlayerInfo();
        p.userId = userId;
        p.userName = userName;
        p.age = age;
        p.sex = sex;
        p.channel = channel;
        p.roleName = roleName;
        p.roleLevel = roleLevel;
        p.zoneName = zoneName;
        // Replaces the whole profile, and partyName stays "" since it is not an argument here;
        // dirty marks it for the next flush.
        PlayerInfo.instance = p;
        PlayerInfo.dirty = true;
        SessionManager.userId = userId;
    }
}
