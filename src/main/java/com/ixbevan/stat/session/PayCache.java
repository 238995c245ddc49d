/*
 * Holds the pay records in a static list; clear drops the list and resets the dirty flag.
 */
package com.ixbevan.stat.session;

import com.ixbevan.stat.model.PayRecord;

import java.util.Vector;

public class PayCache {
    public static Vector<PayRecord> records = null;
    public static boolean dirty = false;

    public static void clear() {
        records = null;
        dirty = false;
    }
}
