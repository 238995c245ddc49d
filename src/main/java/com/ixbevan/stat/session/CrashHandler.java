/*
 * Each uncaught exception is appended as one JSON line to the exception file,
 * SessionManager.reportExceptionLog is called, and the handler kept at construction runs last.
 * getExceptions reads those lines back and groups them into arrays keyed by session id. path is
 * static and set by the constructor, so getExceptions returns null until an instance exists.
 */
package com.ixbevan.stat.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Records an uncaught exception in the exception file, flushes the log with it, then hands the
 * exception on to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static String TAG = "ACrash";
    private static String path = null;
    private Context context;
    private Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        // Kept so the crash still reaches the default handler that was in place when this object
        // was built.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
        path = StatIo.getExceptionFilePath(context);
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            JSONObject jo = new JSONObject();
            // Any failure while recording, such as no current session, is only logged, and the
            // previous handler still runs.
            jo.put("session", SessionManager.currentSession.id);
            jo.put("time", StatIo.now());
            jo.put("thread", thread.getName());
            jo.put("name", ex.getClass().getName());
            jo.put("message", ex.getMessage());
            jo.put("stack", Log.getStackTraceString(ex));
            // Writes one newline-terminated line per crash, so getExceptions can split the file on
            // "\n".
            StatIo.appendToFile(path, jo.toString() + "\n");
            SessionManager.reportExceptionLog(context, 500L);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    /** The recorded exceptions by the session they happened in (sessionId if none was running), or null. */
    public static JSONObject getExceptions(String sessionId) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        JSONObject result = new JSONObject();
        // A line that fails to parse is logged and skipped. Example: two lines with session "a"
        // and one without, called with sessionId "b", give {"a":[two entries],"b":[one entry]}.
        for (String line : StatIo.readFile(path).split("\n")) {
            try {
                JSONObject jo = new JSONObject(line);
                String id = jo.optString("session");
                // The session field is removed from each entry because it becomes the group key.
                jo.remove("session");
                if (TextUtils.isEmpty(id)) {
                    id = sessionId;
                }
                JSONArray list = result.optJSONArray(id);
                if (list == null) {
                    list = new JSONArray();
                    result.put(id, list);
                }
                list.put(jo);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
        // Returns null rather than an empty object when no line could be read.
        return result.length() > 0 ? result : null;
    }
}
