/*
 * Holds a process-wide list of analytics events and sets dirty on every change so the session
 * flush knows to write. Plain events are appended as given; begin/end events are paired by name,
 * and an end replaces its begin with merged params and a duration. The Context-taking wrappers set
 * the static context only for one call.
 */
package com.ixbevan.stat.session;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.stat.model.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class EventQueue
{
  private static String eventLogTag = "AEvent";

  public static Vector<Event> events = null;
  public static boolean dirty = false;

  private static Context context = null;

  /**
   * Drops every event except open begins, so they survive a flush and can still be paired later;
   * the list is nulled when nothing is left.
   */
  public static void removeNonBeginEvents() {
    if (events != null) {
      for (int i = 0; i < events.size(); i++) {
        if (!"begin".equals(events.get(i).state)) {
          events.remove(i);
          // Stepping back after a removal keeps the element that slid into slot i from being
          // skipped.
          i--;
        }
      }
      if (events.size() == 0) {
        events.clear();
        events = null;
      }
    }
    dirty = false;
  }

  public static void recordEvent(Context c, Event event) {
    context = c;

    // The first "pay" event stores 1 under "payet" in the preferences; later ones leave it alone,
    // and a preference failure is logged without blocking the event.
    if ((event != null) && ("pay".equals(event.name))) {
      try {
        long payet = SessionStore.getLong(c, "payet", 0L);
        if (0L == payet) {
          SessionStore.saveLong(c, "payet", 1L);
        }
      } catch (Exception e) {
        Logger.error(eventLogTag, e);
      }
    }
    addEvent(event);

    context = null;
  }

  public static void addEvent(Event event) {
    if (TextUtils.isEmpty(event.name)) {
      return;
    }
    if (events == null) {
      events = new Vector();
    }
    events.add(event);
    dirty = true;

    // Before the session manager is initialized, each event is also appended to the event file as
    // one JSON line, which needs the context set by a wrapper.
    if ((!SessionManager.isInitialized()) && (context != null)) {
      String fullPath = StatIo.getEventFilePath(context);
      StatIo.appendToFile(fullPath, event.toJson().toString() + "\n");
    }
  }

  public static void beginEvent(Context c, Event event) {
    context = c;
    addBeginEvent(event);

    context = null;
  }

  public static void addBeginEvent(Event event) {
    if (TextUtils.isEmpty(event.name)) {
      return;
    }
    if (events == null) {
      events = new Vector();
    }
    event.state = "begin";
    event.beginTime = StatIo.now();

    // A second begin for a name that is already open is ignored, so the first begin time is kept.
    boolean bExist = false;
    for (int i = 0; i < events.size(); i++) {
      Event e = events.get(i);
      if ((event.name.equals(e.name)) && (event.state.equals(e.state))) {
        bExist = true;
        break;
      }
    }

    Logger.debug(eventLogTag, "bExist: " + bExist);
    if (bExist) {
      return;
    }
    events.add(event);
    dirty = true;

    if (SessionManager.isInitialized());
  }

  public static void endEvent(Context c, Event event)
  {
    context = c;
    addEndEvent(event);

    context = null;
  }

  public static void addEndEvent(Event event) {
    if (TextUtils.isEmpty(event.name)) {
      return;
    }
    if (events == null) {
      events = new Vector();
    }
    event.state = "end";
    event.endTime = StatIo.now();

    boolean bEndExist = false;
    boolean bBeginExist = false;
    Event beginEvent = null;
    for (int i = 0; i < events.size(); i++) {
      Event e = events.get(i);
      // An existing "end" entry with this name counts as a duplicate only while its duration is
      // negative; the end is also dropped when no begin is open.
      if ((event.name.equals(e.name)) && (event.state.equals(e.state)) && 
        (e.duration < 0L)) {
        bEndExist = true;
      }

      if ((event.name.equals(e.name)) && ("begin".equals(e.state))) {
        beginEvent = e;
        bBeginExist = true;
      }
    }

    Logger.debug(eventLogTag, "bEndExist: " + bEndExist + ", bBeginExist: " + bBeginExist);

    if ((bEndExist) || (!bBeginExist)) {
      return;
    }
    events.remove(beginEvent);

    if (beginEvent.params != null) {
      if (event.params == null) {
        event.params = new HashMap();
      }
      // Begin params are folded into the end's params: for a key in both with different values the
      // result is "begin,end", e.g. a=x and a=y give "x,y"; equal values stay single.
      for (Map.Entry entry : beginEvent.params.entrySet()) {
        String key = (String)entry.getKey();
        String value = (String)entry.getValue();
        if (value == null)
          continue;
        if (event.params.containsKey(key)) {
          if (!value.equals(event.params.get(key))) {
            event.params.put(key, value + "," + event.params.get(key));
          }
        }
        else event.params.put(key, value);
      }
    }

    event.beginTime = beginEvent.beginTime;
    // For a begin at 1000 and an end at 1500 the stored duration is 500, in whatever unit
    // StatIo.now returns.
    event.duration = (event.endTime - event.beginTime);

    events.add(event);
    dirty = true;

    if ((!SessionManager.isInitialized()) && 
      (context != null)) {
      String fullPath = StatIo.getEventFilePath(context);
      StatIo.appendToFile(fullPath, event.toJson().toString() + "\n");
    }
  }
}
