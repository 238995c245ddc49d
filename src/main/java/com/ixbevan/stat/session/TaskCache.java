package com.ixbevan.stat.session;

import com.ixbevan.stat.model.TaskRecord;

import java.util.Vector;

public class TaskCache {
    public static Vector<TaskRecord> records = null;
    public static boolean dirty = false;

    /** Keeps the records still in progress (status 1), like EventQueue keeps begin events. */
    public static void clear() {
        if (records != null) {
            records.removeIf(r -> r.status != 1);
            if (records.isEmpty()) {
                records = null;
            }
        }
        dirty = false;
    }
}
