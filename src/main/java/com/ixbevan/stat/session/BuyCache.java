/*
 * Collects buy records in a static list shared across the process. Each add marks the list dirty,
 * and clear empties it and resets the flag.
 */
package com.ixbevan.stat.session;

import com.ixbevan.stat.model.BuyRecord;

import java.util.Vector;

public class BuyCache
{
  public static Vector<BuyRecord> records = null;
  public static boolean dirty = false;

  public static void clear() { if (records != null) {
      records.clear();
      records = null;
    }
    dirty = false;
  }

  public static void add(BuyRecord record) {
    if (records == null) {
      records = new Vector();
    }
    records.add(record);
    dirty = true;
  }
}
