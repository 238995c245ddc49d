package com.ixbevan.stat.session;

import com.ixbevan.stat.model.LevelRecord;

import java.util.Vector;

public class LevelCache {
    public static Vector<LevelRecord> records = null;
    public static boolean dirty = false;

    /** Keeps the records still in progress (status 1), like EventQueue keeps begin events. */
    public static void clear() {
        if (records != null) {
            for (int i = records.size() - 1; i >= 0; i--) {
                if (records.get(i).status != 1) {
                    records.remove(i);
                }
            }
            if (records.size() == 0) {
                records = null;
            }
        }
        dirty = false;
    }
}
