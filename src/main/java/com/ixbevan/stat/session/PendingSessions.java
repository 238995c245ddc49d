package com.ixbevan.stat.session;

import com.ixbevan.stat.model.BuyRecord;

import java.util.Vector;

public class PendingSessions
{
  public static Vector<BuyRecord> sessions = null;
  public static boolean dirty = false;

  public static void clear() { if (sessions != null) {
      sessions.clear();
      sessions = null;
    }
    dirty = false;
  }

  public static void add(BuyRecord session) {
    if (sessions == null) {
      sessions = new Vector();
    }
    sessions.add(session);
    dirty = true;
  }
}
