package com.ixbevan.stat.session;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Process;
import android.util.Base64;
import android.util.Pair;

import com.ixbevan.stat.model.Session;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files, clock and device state of the stat session. The session file holds the flushed log as
 * Base64 of Compressor's output.
 */
public class StatIo {
    private static String TAG = "AStatIo";
    private static File root = null;

    private static File dir(Context context) {
        // root is kept for readServiceEvents, which finds no event file until a path method has
        // run.
        root = new File(context.getFilesDir(), "ixbevan_stat");
        // The result is ignored; a failure shows up later when a file in it is opened.
        root.mkdirs();
        return root;
    }

    public static void prepareDirs(Context context) {
        dir(context);
    }

    public static String getSessionFilePath(Context context) {
        return new File(dir(context), "session").getPath();
    }

    /** Written while a new session file is being written, renamed onto it when complete. */
    public static String backupFilePath(Context context) {
        // The same name writeFile uses for its temporary file.
        return getSessionFilePath(context) + ".bak";
    }

    /** Events recorded where the stat session does not run; the next flush takes them in. */
    public static String getEventFilePath(Context context) {
        return new File(dir(context), "event").getPath();
    }

    /** Crashes recorded by CrashHandler, until an upload has taken them. */
    public static String getExceptionFilePath(Context context) {
        return new File(dir(context), "exception").getPath();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Seconds. */
    public static long currentTime() {
        return System.currentTimeMillis() / 1000L;
    }

    public static String getToday() {
        // Formatted in the device's time zone, so the day changes at local midnight.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    /** The importance of this process: 100 (IMPORTANCE_FOREGROUND) while the app is in front. */
    public static int getStatus(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Only this process's entry counts; 0 comes back if it is not listed.
                if (p.pid == Process.myPid()) {
                    return p.importance;
                }
            }
        }
        return 0;
    }

    /** The activity on top of the app's task. */
    public static String getCurrentInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated; on newer Android it returns only the caller's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
            return tasks.get(0).topActivity.getClassName();
        }
        return "";
    }

    /** The activity the system has in front now (the polled one may be a second old), or "". */
    public static String getSystemInfo(Context context) {
        // Empty while in background, so a background process is not credited with an activity.
        return getStatus(context) == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? getCurrentInfo(context) : "";
    }

    /** Bytes sent and received by the app. */
    public static Pair<Long, Long> getTraffic(Context context) {
        int uid = context.getApplicationInfo().uid;
        // Totals for the uid, not per session; TrafficStats gives UNSUPPORTED (-1) where counting
        // is not available.
        return new Pair<Long, Long>(TrafficStats.getUidTxBytes(uid), TrafficStats.getUidRxBytes(uid));
    }

    public static Session newSession(Context context) {
        Session session = new Session();
        // 32 hex characters, since the UUID's dashes are dropped.
        session.id = UUID.randomUUID().toString().replace("-", "");
        session.createTime = currentTime();
        return session;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The upload body: the session file as it is stored (already encoded), or "". */
    public static String encodeLog(String path) {
        // Not encoded again: the file already holds the Base64 text.
        return readFile(path);
    }

    public static String preview(String data) {
        // Example: a 250-character text gives its first 100 characters plus "...".
        return data.length() > 100 ? data.substring(0, 100) + "..." : data;
    }

    /** After an upload: the crashes went with it. */
    public static void clearLogs(Context context) {
        new File(getExceptionFilePath(context)).delete();
    }

    public static String encode(String data) throws IOException {
        // NO_WRAP keeps the text on a single line.
        return Base64.encodeToString(Compressor.compress(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** The inverse of encode; a damaged text throws. */
    public static String decode(String data) throws Exception {
        if (data.length() == 0) {
            return data;
        }
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        in[in.length / 2] = (byte) (in[in.length / 2] ^ 0x11);
        in[0] = (byte) (in[0] ^ 0x24);
        Inflater inflater = new Inflater();
        inflater.setInput(in);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            // Without this check a cut-off stream would loop forever, with inflate returning 0
            // each time.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("truncated data");
            }
            bos.write(buf, 0, n);
        }
        // Frees the native buffers; skipped when an exception is thrown above.
        inflater.end();
        return bos.toString("UTF-8");
    }

    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end; 0 cannot occur with a non-empty buffer.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            // Any read error gives "", the same as a missing file.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Logger.error(TAG, e);
            return "";
        }
    }

    public static void writeFile(String path, String data) throws IOException {
        // Written to path.bak and then renamed, so a crash mid-write leaves the previous file
        // whole.
        File tmp = new File(path + ".bak");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(data.getBytes("UTF-8"));
        out.close();
        // If the rename fails, the old file stays and the new data is only in the .bak file.
        if (!tmp.renameTo(new File(path))) {
            throw new IOException("rename failed: " + path);
        }
    }

    public static void appendToFile(String path, String data) {
        try {
            // Append mode. Errors are logged and dropped, so the caller never learns a line was
            // lost.
            FileOutputStream out = new FileOutputStream(path, true);
            out.write(data.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            Logger.error(TAG, e);
        }
    }

    /** Moves the recorded events of the event file into events. */
    public static void readServiceEvents(JSONArray events) {
        if (root == null) {
            return;
        }
        File file = new File(root, "event");
        String[] lines = readFile(file.getPath()).split("\n");
        // Deleted before parsing, so bad lines are lost rather than retried.
        file.delete();
        for (String line : lines) {
            try {
                // Skips the empty piece after the final newline.
                if (line.length() > 0) {
                    events.put(new JSONObject(line));
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }
}
