/*
 * Robolectric tests that drive the stat SDK through its public calls while its session thread
 * keeps running in the shared sandbox. setUp calls init, then resets the static state that
 * outlives a test: upload time, event queue, player info, the stored player and the session file.
 * Tests poll that thread with waitFor and read the results back through flushed, which decodes the
 * session file into JSON with "terminate", "event", "exception", "player" and "header" groups.
 * Helper-built sessions have a fixed activity duration, so the flush merging can be checked
 * against exact sums.
 */
package com.ixbevan.stat.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.model.Event;
import com.ixbevan.stat.model.Session;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stat SDK as the IX SDK drives it. SessionManager is a singleton whose polling thread and
 * crash handler outlive a test (the sandbox is shared), so every test works on the session's own
 * context, SessionManager.appContext.
 */
@RunWith(RobolectricTestRunner.class)
public class AStatAgentTest {
    /**
     * The context the session thread itself uses; every store and file call in the tests goes
     * through it so paths and preferences match the thread's.
     */
    private Context ctx;
    private ActivityManager am;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The settings before init reach the flushed header: the first test expects channelId
        // "cgame" and channel "sdk" from the setpaySdkInfo call.
        AStatAgent.setInitType(app, "pay", "ixbevan@3000");
        AStatAgent.setDebug(false);
        AStatAgent.setpaySdkInfo(app, "1.4", "cgame", "sdk", "ixbevan@3000");
        AStatAgent.init(app);
        // Read only after init, since the test class works on the session's own context rather
        // than the application object.
        ctx = SessionManager.appContext;
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // A default foreground task for every test; a test that needs another activity calls top
        // again.
        top("com.hg.game.HGMainActivity");
        // These statics survive from the previous test in the shared sandbox, so each is put back
        // to its empty state before the test starts.
        ReflectionHelpers.setStaticField(SessionManager.class, "lastUploadTime", 0L);
        EventQueue.events = null;
        EventQueue.dirty = false;
        PlayerInfo.instance = null;
        PlayerInfo.dirty = false;
        // Blanking the stored player keeps PlayerInfo.toJson from rebuilding one written by an
        // earlier test.
        SessionStore.saveString(ctx, "player", "");
        // With the file gone, whatever flushed() later reads was written during this test.
        new File(StatIo.getSessionFilePath(ctx)).delete();
        // A Session with no id also makes session() block until the thread has assigned one.
        SessionManager.currentSession = new Session(); // the thread takes the stored session back
    }

    /**
     * The shadow ActivityManager reports exactly one task, whose top activity is the named class
     * in ctx's package.
     */
    private void top(String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(ctx, activity);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), and returns the first result that is
     * neither null nor Boolean.FALSE, so a Callable may return an object or a boolean condition. A
     * RuntimeException counts as "not yet" rather than a failure.
     */
    private static <T> T waitFor(Callable<T> c) throws Exception {
        for (int i = 0; i < 200; i++) {
            try {
                T t = c.call();
                if (t != null && !Boolean.FALSE.equals(t)) {
                    return t;
                }
            } catch (RuntimeException e) {
                // read while the session thread was changing it: try again
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private String session() throws Exception {
        // Null while the id is empty keeps waitFor polling; the first non-empty id is returned.
        return waitFor(() -> TextUtils.isEmpty(SessionManager.currentSession.id) ? null : SessionManager.currentSession.id);
    }

    private JSONObject flushed() throws Exception {
        String s = StatIo.readFile(StatIo.getSessionFilePath(ctx));
        // An empty file means nothing has been flushed yet and gives null; otherwise the content
        // is decoded before it is parsed.
        return s.isEmpty() ? null : new JSONObject(StatIo.decode(s));
    }

    private JSONObject terminated(String id) throws Exception {
        JSONObject f = flushed();
        // A missing file or a missing "terminate" array gives null, so waitFor(() ->
        // terminated(id)) keeps waiting.
        JSONArray list = f == null ? null : f.optJSONArray("terminate");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (id.equals(list.getJSONObject(i).optString("id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The records of every session in a group ("event", "exception"), by their "name". */
    private static Map<String, JSONObject> byName(JSONObject group) throws Exception {
        // A group maps each session id to an array of records. When the same name appears under
        // several sessions, the record read last wins.
        Map<String, JSONObject> m = new HashMap<>();
        for (java.util.Iterator<String> it = group.keys(); it.hasNext(); ) {
            JSONArray list = group.getJSONArray(it.next());
            for (int i = 0; i < list.length(); i++) {
                m.put(list.getJSONObject(i).getString("name"), list.getJSONObject(i));
            }
        }
        return m;
    }

    /**
     * Builds a session holding one activity closed duration after its start. The flush test relies
     * on this: b with duration 3, merged with a stored b of 5, must give 8.
     */
    private static Session session(String id, String activity, long duration) {
        Session s = new Session();
        s.id = id;
        s.addInfo(activity);
        s.addTimedInfo(activity, s.activities.get(0).start + duration);
        return s;
    }

    @Test
    public void foregroundSessionKeepsActivityTimeAndBackgroundFlushesIt() throws Exception {
        // A second activity is put on top, so the session records LaunchActivity after the
        // HGMainActivity set in setUp.
        top("com.hg.game.LaunchActivity");
        String id = session();
        waitFor(() -> SessionManager.currentSession.activities != null
                && SessionManager.currentSession.activities.stream().anyMatch(a -> a.name.endsWith("LaunchActivity")));
        // Just over a second in the foreground, so the activity and session durations asserted
        // below are at least 1.
        Thread.sleep(1100);
        // Reporting this process as cached makes the app appear to be in the background, which the
        // test expects to end the session and write it under "terminate".
        ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(ctx.getPackageName(), android.os.Process.myPid(), null);
        bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(bg));

        JSONObject s = waitFor(() -> terminated(id));
        JSONArray activities = s.getJSONArray("activities");
        // The last activity is taken because HGMainActivity may already have been recorded before
        // it.
        JSONObject activity = activities.getJSONObject(activities.length() - 1);
        assertEquals("com.hg.game.LaunchActivity", activity.getString("name"));
        assertTrue(activity.getLong("duration") >= 1);
        assertTrue(s.getLong("duration") >= 1);
        JSONObject header = flushed().getJSONObject("header");
        assertEquals("cgame", header.getString("channelId"));
        assertEquals("sdk", header.getString("channel"));
    }

    @Test
    public void eventsReachTheFlushedDataWithParamsAndBeginEndDuration() throws Exception {
        session();
        Map<String, String> order = new HashMap<>();
        order.put("orderId", "o1");
        AStatAgent.event(ctx, "order", order);
        // The end event carries no params, yet the flushed "fight" must keep stage "1" from its
        // begin and last at least the 20 ms slept in between.
        EventQueue.beginEvent(ctx, new Event("fight", Collections.singletonMap("stage", "1")));
        Thread.sleep(20);
        EventQueue.endEvent(ctx, new Event("fight", null));
        SessionStore.flushSessions(ctx, false);

        Map<String, JSONObject> events = byName(flushed().getJSONObject("event"));
        assertEquals("o1", events.get("order").getJSONObject("params").getString("orderId"));
        JSONObject fight = events.get("fight");
        assertEquals("end", fight.getString("state"));
        assertTrue(fight.getLong("duration") >= 20);
        assertEquals("1", fight.getJSONObject("params").getString("stage"));
        // A flush that wrote the queued events is expected to empty the queue.
        assertNull(EventQueue.events);
    }

    @Test
    public void playerDataLandsUnderPlayer() throws Exception {
        session();
        AStatAgent.player("u1", "name1", 20, 1, "cgame", "", "", "");
        // The live instance is edited after player(), so the flush must read its fields at flush
        // time and not a copy taken by player().
        PlayerInfo.instance.roleName = "hero";
        SessionStore.flushSessions(ctx, false);

        JSONObject f = flushed();
        JSONObject player = f.getJSONObject("player");
        assertEquals("u1", player.getString("userId"));
        assertEquals(20, player.getInt("age"));
        assertEquals("hero", player.getString("roleName"));
        assertEquals("u1", f.getJSONObject("header").getString("userId"));
        // kept for later flushes until an upload takes it, also after a restart
        PlayerInfo.instance = null;
        // With no instance in memory, toJson has to rebuild the player from the store, which must
        // still hold roleName "hero".
        assertEquals("hero", PlayerInfo.toJson(ctx).getString("roleName"));
    }

    @Test
    public void onExitFlushesTheKillLog() throws Exception {
        String id = session();
        // No waitFor follows, so OnExit is expected to have written the terminated session before
        // it returns.
        AStatAgent.OnExit(0);
        assertNotNull(terminated(id));
    }

    @Test
    public void uncaughtExceptionIsRecordedAndFlushed() throws Exception {
        String id = session();
        // An uncaught throw on a separate thread is expected to reach the handler the SDK
        // installs. That handler must record the message and thread name under the session id and
        // also end the session.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        t.start();
        t.join(5000);

        // Read straight after join, so the record must already be on disk by the time the worker
        // thread dies.
        JSONArray list = flushed().getJSONObject("exception").getJSONArray(id);
        JSONObject crash = list.getJSONObject(list.length() - 1);
        assertEquals("boom", crash.getString("message"));
        assertEquals("worker", crash.getString("thread"));
        assertNotNull(terminated(id));
    }

    @Test
    public void newSessionOnlyAfterTheIdleLimit() throws Exception {
        String id = session();
        // the thread's pass ends by setting the traffic baseline: once set again, a session it just made is counted
        ReflectionHelpers.setStaticField(SessionManager.class, "lastTraffic", null);
        // Waiting for the baseline to be set again means the thread has finished a whole pass
        // before the idle times are changed.
        waitFor(() -> ReflectionHelpers.getStaticField(SessionManager.class, "lastTraffic"));
        long total = SessionStore.getLong(ctx, "totalSession", 0L);
        // A createTime 25 before now must keep the same id and count. The next step uses 31 and
        // expects a new session, so the idle limit lies between 25 and 31 in StatIo.currentTime
        // units.
        SessionStore.saveLong(ctx, "createTime", StatIo.currentTime() - 25);
        // reset, followed by session(), makes the thread decide on the session again against the
        // changed createTime.
        SessionManager.currentSession.reset();
        assertEquals(id, session());
        assertEquals(total, SessionStore.getLong(ctx, "totalSession", 0L));

        SessionStore.saveLong(ctx, "createTime", StatIo.currentTime() - 31);
        SessionManager.currentSession.reset();
        String id2 = session();
        assertNotEquals(id, id2);
        // The count rises by exactly one, and the stored "session" key names the new id.
        waitFor(() -> SessionStore.getLong(ctx, "totalSession", 0L) == total + 1);
        assertEquals(id2, SessionStore.getString(ctx, "session", ""));
    }

    @Test
    public void dailyCountersRestartEachOnANewDay() {
        Context app = RuntimeEnvironment.getApplication();
        // A stored day unlike today must make each counter restart before it is incremented: ttf
        // goes 7 to 1, todaySession goes 5 to 1 to 2, and "day" becomes today.
        SessionStore.saveString(app, "day", "19700101");
        SessionStore.saveLong(app, "todaySession", 5L);
        SessionStore.saveLong(app, "ttf", 7L);
        SessionStore.incrementTtfCount(app);
        SessionStore.incrementTodaySession(app);
        SessionStore.incrementTodaySession(app);
        assertEquals(1L, SessionStore.getLong(app, "ttf", 0L));
        assertEquals(2L, SessionStore.getLong(app, "todaySession", 0L));
        assertEquals(StatIo.getToday(), SessionStore.getString(app, "day", ""));
    }

    @Test
    public void flushKeepsStoredSessionsAndBeginEventsAndDropsWhatItWrote() throws Exception {
        String path = StatIo.getSessionFilePath(ctx);
        // "a" iterates before "b" in a HashMap: the stored events of "a" must survive the current "b"
        String stored = "{\"terminate\":[{\"id\":\"a\",\"duration\":4},{\"id\":\"b\",\"duration\":5,\"count\":1,"
                + "\"activities\":[{\"name\":\"X\",\"duration\":5}]}],\"event\":{\"a\":[{\"name\":\"e1\"}],\"b\":[{\"name\":\"e2\"}]}}";
        StatIo.writeFile(path, StatIo.encode(stored));
        session(); // the thread has its session, and leaves the one set here alone
        SessionManager.currentSession = session("b", "X", 3);
        // A non-final flush with nothing queued must leave the stored file byte for byte as it
        // was.
        SessionStore.flushSessions(ctx, false);
        assertEquals(stored, StatIo.decode(StatIo.readFile(path)));

        // A final flush merges the current b into the stored b, giving 5 + 3 = 8 for both the
        // session and activity X. Stored a keeps 4, and the events of both sessions stay in the
        // file.
        SessionStore.flushSessions(ctx, true);
        assertEquals(4, terminated("a").getInt("duration"));
        JSONObject b = terminated("b");
        assertEquals(8, b.getInt("duration"));
        assertEquals(8, b.getJSONArray("activities").getJSONObject(0).getInt("duration"));
        JSONObject events = flushed().getJSONObject("event");
        assertEquals("e1", events.getJSONArray("a").getJSONObject(0).getString("name"));
        assertEquals("e2", events.getJSONArray("b").getJSONObject(0).getString("name"));

        SessionManager.currentSession = session("c", "X", 1);
        // A begun event is not finished: the next non-final flush writes only "order" under c and
        // leaves "fight" in the queue (size 1). Only the final flush writes it, with state
        // "begin".
        EventQueue.beginEvent(ctx, new Event("fight", null));
        AStatAgent.event(ctx, "order", null);
        SessionStore.flushSessions(ctx, false);
        JSONArray c = flushed().getJSONObject("event").getJSONArray("c");
        assertEquals(1, c.length());
        assertEquals("order", c.getJSONObject(0).getString("name"));
        assertEquals(1, EventQueue.events.size());
        SessionStore.flushSessions(ctx, true);
        assertEquals("begin", byName(flushed().getJSONObject("event")).get("fight").getString("state"));
    }

    @Test
    public void damagedSessionFileIsReplacedByTheNewData() throws Exception {
        String path = StatIo.getSessionFilePath(ctx);
        String valid = StatIo.encode("{\"terminate\":[{\"id\":\"a\",\"duration\":4}]}");
        session();
        SessionManager.currentSession = session("c", "X", 1);
        // Two unreadable files: plain text, and the valid encoding cut to a multiple of 4 chars
        // near half its length (41 chars gives 20). Each must be replaced rather than merged, so
        // no "terminate" is left and c holds just this round's one event.
        for (String bad : new String[] {"not a cache file!", valid.substring(0, valid.length() / 8 * 4)}) {
            StatIo.writeFile(path, bad);
            AStatAgent.event(ctx, "login", null);
            SessionStore.flushSessions(ctx, false);
            JSONObject f = flushed();
            assertNull(f.opt("terminate"));
            assertEquals(1, f.getJSONObject("event").getJSONArray("c").length());
        }
    }
}
