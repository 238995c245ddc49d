/*
 * Stores counters and strings in one private shared-preferences file and rewrites the session file
 * that carries analytics data between flushes. flushSessions decodes the previous file into
 * CacheData, then builds one JSON document per flush in which each section maps session ids to
 * record arrays. For each section, records in memory for the current session come first, followed
 * by cached records for the same id, while cached records for other ids are copied under their own
 * ids. The document is encoded and overwrites the file, after which the in-memory caches are
 * cleared. All preference writes use commit, so they finish before the method returns.
 */
package com.ixbevan.stat.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixbevan.stat.model.ActivityRecord;
import com.ixbevan.stat.model.BuyRecord;
import com.ixbevan.stat.model.CacheData;
import com.ixbevan.stat.model.Event;
import com.ixbevan.stat.model.LevelRecord;
import com.ixbevan.stat.model.PayRecord;
import com.ixbevan.stat.model.Session;
import com.ixbevan.stat.model.TaskRecord;
import com.ixbevan.stat.model.UseRecord;

import java.io.File;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionStore
{
  private static String logTag = "AData";

  public static void incrementTotalSession(Context context)
  {
    // Mode 0 is Context.MODE_PRIVATE. A missing key reads as 0, so the first call stores 1.
    SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

    long totalSession = prefers.getLong("totalSession", 0L);

    totalSession += 1L;

    prefers.edit().putLong("totalSession", totalSession).commit();
  }

  public static void saveChannel(Context context, String value) {
    SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

    prefers.edit().putString("channel", value).commit();
  }

  public static void saveLong(Context context, String key, long value) {
    SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

    prefers.edit().putLong(key, value).commit();
  }

  public static void saveString(Context context, String key, String value)
  {
    // Any preference failure is logged and swallowed, so a failed write only leaves the old value
    // in place.
    try {
      SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

      prefers.edit().putString(key, value).commit();
    } catch (Exception e) {
      Logger.error(logTag, e);
    }
  }

  /**
   * Synchronized on the class so two flushes cannot interleave their read, merge and rewrite of
   * the same file. Passing exitOrPause as true forces a write, closes the current session into
   * "terminate" and sends open begin events as well.
   */
  public static synchronized void flushSessions(Context context, boolean exitOrPause) {
    try {
      // With no dirty cache and no exit or pause, nothing is read or written.
      if ((exitOrPause) || (EventQueue.dirty) || (LevelCache.dirty) || (TaskCache.dirty) || (BuyCache.dirty) || (UseCache.dirty) || (PlayerInfo.dirty) || (PayCache.dirty)) {
        Session ss = SessionManager.currentSession;

        String sessionData = StatIo.readFile(StatIo.getSessionFilePath(context));
        try {
          // When decoding fails the stored file is deleted, but sessionData still holds the text
          // as read and is passed to parse unchanged; Error is caught separately because it is not
          // an Exception.
          sessionData = StatIo.decode(sessionData);
        }
        catch (Exception e) {
          Logger.error(logTag, e);
          new File(StatIo.getSessionFilePath(context)).delete();
        }
        catch (Error error) {
          Logger.error(logTag, error);
          new File(StatIo.getSessionFilePath(context)).delete();
        }

        CacheData cd = new CacheData();
        cd.parse(sessionData);

        JSONObject jsonRoot = new JSONObject();
        JSONArray terminateSessions = new JSONArray();
        Session cachedSession;
        if (cd.sessions != null) {
          // A cached session whose id matches the current one is merged only on exit or pause:
          // durations and counts are added, e.g. cached 30 plus current 20 gives 50. Otherwise
          // every cached session, including one with the current id, is written back to
          // "terminate" unchanged.
          for (int i = 0; i < cd.sessions.size(); i++)
            if ((cd.sessions.get(i).id.equals(ss.id)) && (exitOrPause))
            {
              cachedSession = cd.sessions.get(i);
              ss.duration += cachedSession.duration;
              ss.count += cachedSession.count;

              Vector<ActivityRecord> cachedActivities = cachedSession.activities;
              if ((cachedActivities != null) && (cachedActivities.size() > 0))
              {
                if (ss.activities == null) {
                  ss.activities = new Vector();
                }

                // Activities are matched by name: cached A:10 and B:5 merged into current A:3 give
                // A:13, and the cached B record is added as is.
                for (int j = 0; j < cachedActivities.size(); j++) {
                  boolean find = false;
                  ActivityRecord activity = null;
                  for (int k = 0; k < ss.activities.size(); k++) {
                    activity = ss.activities.get(k);
                    if (activity.name.equals(cachedActivities.get(j).name)) {
                      find = true;
                      break;
                    }
                  }

                  if (find) {
                    Logger.debug(logTag, "activity: " + activity.name + "," + "lastDuration: " + cachedActivities.get(j).duration + "," + "currentDuration: " + activity.duration);
                    activity.duration += cachedActivities.get(j).duration;
                  } else {
                    ss.activities.add(cachedActivities.get(j));
                  }
                }
              }
            } else {
              terminateSessions.put(cd.sessions.get(i).toJson());
            }
        }
        // The current session joins "terminate" only on exit or pause, and that array's length,
        // cached plus current, is later passed to HeaderBuilder.
        if (exitOrPause) {
          terminateSessions.put(ss.toJson());
        }

        if (terminateSessions.length() > 0) {
          jsonRoot.put("terminate", terminateSessions);
        }

        JSONObject jsonPay = null;
        JSONArray paySessions = null;
        // A non-null PayCache creates the "pay" section even when it is empty, so an empty array
        // is still stored under the current id.
        if (PayCache.records != null) {
          jsonPay = new JSONObject();
          paySessions = new JSONArray();
          for (int i = 0; i < PayCache.records.size(); i++) {
            paySessions.put(PayCache.records.get(i).toJson());
          }
        }
        if (cd.payMap != null) {
          for (Map.Entry entry : cd.payMap.entrySet()) {
            String key = (String)entry.getKey();
            Vector<PayRecord> records = (Vector)entry.getValue();
            // Cached payments for the current id are appended after the in-memory ones in one
            // array, while each other id keeps its own array under its key.
            if (key.equals(ss.id)) {
              if (paySessions == null) {
                if (jsonPay == null) jsonPay = new JSONObject();
                paySessions = new JSONArray();
              }
              for (int i = 0; i < records.size(); i++) {
                paySessions.put(records.get(i).toJson());
              }
            }
            else {
              JSONArray otherPays = new JSONArray();
              for (int i = 0; i < records.size(); i++) {
                otherPays.put(records.get(i).toJson());
              }
              if (jsonPay == null) {
                jsonPay = new JSONObject();
              }
              jsonPay.put(key, otherPays);
            }
          }
        }
        if ((paySessions != null) && 
          (jsonPay != null)) {
          jsonPay.put(ss.id, paySessions);
        }

        if (jsonPay != null) {
          jsonRoot.put("pay", jsonPay);
        }
        JSONObject eventJson;
        JSONObject jsonEvent = null;
        JSONArray eventSessions = null;
        String eventFileText = StatIo.readFile(StatIo.getEventFilePath(context));
        // The event file text only decides whether readServiceEvents is asked to fill the array;
        // the text itself is not parsed here.
        if (!TextUtils.isEmpty(eventFileText)) {
          jsonEvent = new JSONObject();
          eventSessions = new JSONArray();
          StatIo.readServiceEvents(eventSessions);
          Logger.debug(logTag, "Service EventArray size: " + eventSessions.length());
        }

        if ((EventQueue.events != null) && (EventQueue.events.size() > 0)) {
          if (jsonEvent == null) {
            jsonEvent = new JSONObject();
          }
          if (eventSessions == null) {
            eventSessions = new JSONArray();
          }
          for (int i = 0; i < EventQueue.events.size(); i++) {
            Event event = EventQueue.events.get(i);
            // On a periodic flush, open begin events are left out, and removeNonBeginEvents keeps
            // them in memory so a later end can pair with them. On exit or pause they are written
            // as they are.
            if ((!exitOrPause) && ("begin".equals(event.state))) {
              continue;
            }

            eventJson = event.toJson();
            // An event whose toJson returns null is skipped, both here and for cached events
            // below.
            if (eventJson == null) {
              continue;
            }
            eventSessions.put(eventJson);
          }
        }
        if (cd.eventMap != null) {
          for (Map.Entry entry : cd.eventMap.entrySet()) {
            String key = (String)entry.getKey();
            Vector cachedEvents = (Vector)entry.getValue();
            if (key.equals(ss.id)) {
              if (eventSessions == null) {
                if (jsonEvent == null) jsonEvent = new JSONObject();
                eventSessions = new JSONArray();
              }
              for (int i = 0; i < cachedEvents.size(); i++) {
                eventJson = ((Event)cachedEvents.get(i)).toJson();
                if (eventJson != null) {
                  eventSessions.put(eventJson);
                }
              }
            }
            else {
              JSONArray otherEvents = new JSONArray();
              for (int i = 0; i < cachedEvents.size(); i++) {
                eventJson = ((Event)cachedEvents.get(i)).toJson();
                if (eventJson != null) {
                  otherEvents.put(eventJson);
                }
              }
              if (jsonEvent == null) {
                jsonEvent = new JSONObject();
              }
              jsonEvent.put(key, otherEvents);
            }
          }
        }
        // Unlike pay, buy and use, events are attached under the current id only when the array is
        // non-empty, and the section is added only when it holds at least one id.
        if ((eventSessions != null) && (eventSessions.length() > 0) && 
          (jsonEvent != null)) {
          jsonEvent.put(ss.id, eventSessions);
        }

        if ((jsonEvent != null) && (jsonEvent.length() > 0)) {
          jsonRoot.put("event", jsonEvent);
        }

        JSONArray levelSessions = null;
        JSONObject jsonLevel = null;
        if ((LevelCache.records != null) && (LevelCache.records.size() > 0)) {
          jsonLevel = new JSONObject();
          levelSessions = new JSONArray();
          for (int i = 0; i < LevelCache.records.size(); i++) {
            LevelRecord levelRecord = LevelCache.records.get(i);
            // Level records with status 1 are held back unless this flush is an exit or pause;
            // every other status is written each time.
            if ((exitOrPause) || (1 != levelRecord.status)) {
              levelSessions.put(levelRecord.toJson());
            }
          }
        }
        if (cd.levelMap != null) {
          for (Map.Entry entry : cd.levelMap.entrySet()) {
            String key = (String)entry.getKey();
            Vector levelVector = (Vector)entry.getValue();
            if (key.equals(ss.id)) {
              if (levelSessions == null) {
                if (jsonLevel == null) jsonLevel = new JSONObject();
                levelSessions = new JSONArray();
              }
              for (int i = 0; i < levelVector.size(); i++) {
                levelSessions.put(((LevelRecord)levelVector.get(i)).toJson());
              }
            }
            else {
              JSONArray otherLevels = new JSONArray();
              for (int i = 0; i < levelVector.size(); i++) {
                otherLevels.put(((LevelRecord)levelVector.get(i)).toJson());
              }
              if (jsonLevel == null) {
                jsonLevel = new JSONObject();
              }
              jsonLevel.put(key, otherLevels);
            }
          }
        }
        if ((levelSessions != null) && (levelSessions.length() > 0) && 
          (jsonLevel != null)) {
          jsonLevel.put(ss.id, levelSessions);
        }

        if ((jsonLevel != null) && (jsonLevel.length() > 0)) {
          jsonRoot.put("level", jsonLevel);
        }
        JSONArray taskSessions;
        JSONObject jsonTask = null;
        taskSessions = null;
        if ((TaskCache.records != null) && (TaskCache.records.size() > 0)) {
          jsonTask = new JSONObject();
          taskSessions = new JSONArray();
          for (int i = 0; i < TaskCache.records.size(); i++) {
            TaskRecord taskRecord = TaskCache.records.get(i);
            // Tasks follow the same rule as levels: status 1 is written only on exit or pause.
            if ((exitOrPause) || (1 != taskRecord.status)) {
              taskSessions.put(taskRecord.toJson());
            }
          }
        }
        if (cd.taskMap != null) {
          for (Map.Entry entry : cd.taskMap.entrySet()) {
            String key = (String)entry.getKey();
            Vector taskVector = (Vector)entry.getValue();
            if (key.equals(ss.id)) {
              if (taskSessions == null) {
                if (jsonTask == null) jsonTask = new JSONObject();
                taskSessions = new JSONArray();
              }
              for (int i = 0; i < taskVector.size(); i++) {
                taskSessions.put(((TaskRecord)taskVector.get(i)).toJson());
              }
            }
            else {
              JSONArray otherTasks = new JSONArray();
              for (int i = 0; i < taskVector.size(); i++) {
                otherTasks.put(((TaskRecord)taskVector.get(i)).toJson());
              }
              if (jsonTask == null) {
                jsonTask = new JSONObject();
              }
              jsonTask.put(key, otherTasks);
            }
          }
        }
        if ((taskSessions != null) && (taskSessions.length() > 0) && 
          (jsonTask != null)) {
          jsonTask.put(ss.id, taskSessions);
        }

        if ((jsonTask != null) && (jsonTask.length() > 0)) {
          jsonRoot.put("task", jsonTask);
        }
        JSONArray buySessions;
        JSONObject jsonBuy = null;
        buySessions = null;
        // Like pay, a non-null BuyCache makes the "buy" section appear even with no records.
        if (BuyCache.records != null) {
          jsonBuy = new JSONObject();
          buySessions = new JSONArray();
          for (int i = 0; i < BuyCache.records.size(); i++) {
            buySessions.put(BuyCache.records.get(i).toJson());
          }
        }
        if (cd.buyMap != null) {
          for (Map.Entry entry : cd.buyMap.entrySet()) {
            String key = (String)entry.getKey();
            Vector buyVector = (Vector)entry.getValue();
            if (key.equals(ss.id)) {
              if (buySessions == null) {
                if (jsonBuy == null) jsonBuy = new JSONObject();
                buySessions = new JSONArray();
              }
              for (int i = 0; i < buyVector.size(); i++) {
                buySessions.put(((BuyRecord)buyVector.get(i)).toJson());
              }
            }
            else {
              JSONArray otherBuys = new JSONArray();
              for (int i = 0; i < buyVector.size(); i++) {
                otherBuys.put(((BuyRecord)buyVector.get(i)).toJson());
              }
              if (jsonBuy == null) {
                jsonBuy = new JSONObject();
              }
              jsonBuy.put(key, otherBuys);
            }
          }
        }
        if ((buySessions != null) && 
          (jsonBuy != null)) {
          jsonBuy.put(ss.id, buySessions);
        }

        if (jsonBuy != null) {
          jsonRoot.put("buy", jsonBuy);
        }
        JSONArray useSessions;
        JSONObject jsonUse = null;
        useSessions = null;
        // Use records follow the pay and buy pattern: in-memory first, then cached ones for the
        // current id, and the section appears whenever the cache list is non-null.
        if (UseCache.records != null) {
          jsonUse = new JSONObject();
          useSessions = new JSONArray();
          for (int i = 0; i < UseCache.records.size(); i++) {
            useSessions.put(UseCache.records.get(i).toJson());
          }
        }
        if (cd.useMap != null) {
          for (Map.Entry entry : cd.useMap.entrySet()) {
            String key = (String)entry.getKey();
            Vector useVector = (Vector)entry.getValue();
            if (key.equals(ss.id)) {
              if (useSessions == null) {
                if (jsonUse == null) jsonUse = new JSONObject();
                useSessions = new JSONArray();
              }
              for (int i = 0; i < useVector.size(); i++) {
                useSessions.put(((UseRecord)useVector.get(i)).toJson());
              }
            }
            else {
              JSONArray otherUses = new JSONArray();
              for (int i = 0; i < useVector.size(); i++) {
                otherUses.put(((UseRecord)useVector.get(i)).toJson());
              }
              if (jsonUse == null) {
                jsonUse = new JSONObject();
              }
              jsonUse.put(key, otherUses);
            }
          }
        }
        if ((useSessions != null) && (jsonUse != null)) {
          jsonUse.put(ss.id, useSessions);
        }

        if (jsonUse != null) {
          jsonRoot.put("use", jsonUse);
        }
        // The header is built only after all sections, so it sees the final terminate count.
        HeaderBuilder hb = new HeaderBuilder(context, terminateSessions.length());
        jsonRoot.put("header", hb.toJson());

        JSONObject jsonPlayer = PlayerInfo.toJson(context);
        if (jsonPlayer != null) {
          jsonRoot.put("player", jsonPlayer);
        }
        // Exceptions are looked up only for the current session id, and the section is added only
        // when a non-null object comes back.
        JSONObject jsonException = CrashHandler.getExceptions(ss.id);
        if (jsonException != null) {
          jsonRoot.put("exception", jsonException);
        }
        // The whole document, including everything carried over from the old file, is encoded and
        // replaces the file rather than being appended to it.
        String data = jsonRoot.toString();
        data = StatIo.encode(data);

        StatIo.writeFile(StatIo.getSessionFilePath(context), data);

        // The session is reset only when it was just written into "terminate"; otherwise it keeps
        // accumulating in memory.
        if (exitOrPause) {
          ss.reset();
        }
        // The clears run only after a successful write; if anything above throws, the caches keep
        // their data and dirty flags for the next flush.
        PayCache.clear();
        EventQueue.removeNonBeginEvents();
        LevelCache.clear();
        TaskCache.clear();
        BuyCache.clear();

        UseCache.clear();
        PlayerInfo.clear();

        cd.clear();
      }
    } catch (Exception e) {
      // Every Exception or Error in the flush is logged and swallowed, so callers never see a
      // failure.
      Logger.error(logTag, e); } catch (Error error) {
      Logger.error(logTag, error);
    }
  }

  /**
   * Unlike the string getter, this has no catch, so a preference failure propagates to the caller.
   */
  public static long getLong(Context context, String key, long defval) {
    SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

    return prefers.getLong(key, defval);
  }

  public static String getString(Context context, String key, String defval)
  {
    try {
      SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

      return prefers.getString(key, defval);
    } catch (Exception e) {
      // On failure this returns an empty string, not defval.
      Logger.error(logTag, e); }
    return "";
  }

  /**
   * Counts sessions per calendar day: if the stored "day" equals today the counter goes up by one;
   * otherwise "day" becomes today and the count restarts at 1. The two writes in the reset branch
   * are separate commits.
   */
  public static void incrementTodaySession(Context context) {
    SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

    String day = getString(context, "day", "");
    String today = StatIo.getToday();

    if (today.equals(day)) {
      long todaySession = prefers.getLong("todaySession", 0L);
      todaySession += 1L;
      prefers.edit().putLong("todaySession", todaySession).commit();
    } else {
      prefers.edit().putString("day", today).commit();
      prefers.edit().putLong("todaySession", 1L).commit();
    }
  }

  /**
   * Same day-scoped counting as the daily session count, kept under its own "ttfDay" and "ttf"
   * keys, so the two counters reset on their own.
   */
  public static void incrementTtfCount(Context context)
  {
    SharedPreferences prefers = context.getSharedPreferences("ixbevan_stat_game_session_info", 0);

    String day = getString(context, "ttfDay", "");
    String today = StatIo.getToday();

    if (today.equals(day)) {
      long ttf = prefers.getLong("ttf", 0L);
      ttf += 1L;
      prefers.edit().putLong("ttf", ttf).commit();
    } else {
      prefers.edit().putString("ttfDay", today).commit();
      prefers.edit().putLong("ttf", 1L).commit();
    }
  }
}
