package com.ixbevan.stat.session;

import com.ixbevan.stat.model.UseRecord;

import java.util.Vector;

public class UseCache {
    public static Vector<UseRecord> records = null;
    public static boolean dirty = false;

    public static void clear() {
        records = null;
        dirty = false;
    }
}
